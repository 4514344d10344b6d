/*
 * Stand-in for com.nokia.mid.ui.FullCanvas of the Nokia UI API, which no package registry serves.
 * On a Nokia phone the firmware supplies the real class; here it is a Canvas in full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
