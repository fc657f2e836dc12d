/*
 * Favorite record; the book list screen sends it with only BookGuid set.
 */
package com.norneria.pupildictation.Entity;

import java.util.Date;

public class FavoriteInfo {
    public int FavoriteGuid;
    public Date InDt;
    public String UserGuid;
    public String BookGuid;
}
