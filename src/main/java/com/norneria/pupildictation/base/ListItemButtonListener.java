/*
 * Callback for buttons inside list rows; adapters store position or item in the view's tag.
 */
package com.norneria.pupildictation.base;

import android.view.View;

public interface ListItemButtonListener {
    public void onListItemsBtnCLick(View view);
}
