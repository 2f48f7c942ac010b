/*
 * Replaces text with the contents of the first parenthesized pair when one exists, otherwise keeps
 * the input.
 */
package app.alvinia;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ParenContentExtractor {
    public String text;

    public ParenContentExtractor(String text) {
        this.text = text;

        // 取第一对括号内的内容（零宽环视，不含括号本身），找不到时保留原文本
        Pattern pattern = Pattern.compile("(?<=\\().*?(?=\\))");
        Matcher matcher = pattern.matcher(this.text);

        // Example: "a(b)c(d)" becomes b, and "()" matches empty, setting text to "".
        if (matcher.find()) {
            this.text = matcher.group();
        }
    }
}
