/*
 * Stand-in for the iFlytek ISE result parser: reads the first total_score attribute of the
 * evaluator's XML; XML without one gives null.
 */
package com.iflytek.ise.result.xml;

import com.iflytek.ise.result.Result;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlResultParser {
    static final Pattern TOTAL_SCORE = Pattern.compile("total_score=\"([-0-9.]+)\"");

    public Result parse(String xml) {
        Matcher matcher = TOTAL_SCORE.matcher(xml);
        if (!matcher.find())
            return null;
        Result result = new Result();
        result.total_score = Float.parseFloat(matcher.group(1));
        return result;
    }
}
