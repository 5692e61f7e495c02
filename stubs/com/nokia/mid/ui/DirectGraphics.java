package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API, which the phone supplies and no registry serves: drawing with an
 * image manipulation.
 */
public interface DirectGraphics
{
    int FLIP_HORIZONTAL = 1;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
