/*
 * Splits a message into text runs and image names marked by the start and end characters, and
 * reports each piece to the handler in order. A start character with no matching end reports an
 * error after the earlier pieces were already handled.
 */
package com.soldatix.magnetter.gamescreen.ui.ascnotifications;

class NotifMessageParser {
    private final char imgStart;
    private final char imgEnd;

    public NotifMessageParser(char imgStart, char imgEnd) {
        this.imgStart = imgStart;
        this.imgEnd = imgEnd;
    }

    /**
     * Example with braces: "12{notif_coin} x" produces handleText("12"), then
     * handleImg("notif_coin"), then handleText("x").
     */
    public void parse(ParseHandler handler, String input) {
        int from = 0;
        int imgStartIdx;
        while (true) {
            imgStartIdx = input.indexOf(imgStart, from);
            if (imgStartIdx == -1) {
                if (from != input.length()) {
                    // Text is trimmed, so a trailing run of spaces is reported as an empty string.
                    String str = input.substring(from, input.length()).trim();
                    handler.handleText(str);
                }
                return;
            }

            if (from != imgStartIdx) {
                String str = input.substring(from, imgStartIdx).trim();
                handler.handleText(str);
            }

            // The search starts at the start character, so a second start character before the end
            // becomes part of the image name.
            int imgEndIdx = input.indexOf(imgEnd, imgStartIdx);
            if (imgEndIdx == -1) break; // parse error

            String imgName = input.substring(imgStartIdx + 1, imgEndIdx).trim();
            handler.handleImg(imgName);

            from = imgEndIdx + 1;
        }

        // Reached only through the break above; the position is the index of the unclosed start
        // character.
        handler.onParseError("Cannot find img close char.", imgStartIdx);
    }


    public interface ParseHandler {
        void handleText(String text);
        void handleImg(String imgName);
        void onParseError(String errorMsg, int position);
    }
}
