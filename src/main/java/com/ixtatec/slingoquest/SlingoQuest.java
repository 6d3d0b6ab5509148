/*
 * MIDlet entry point: GameMidlet shows the MenuScreen passed here and forwards lifecycle calls to
 * it.
 */
package com.ixtatec.slingoquest;

import unnamed.GameMidlet;
import unnamed.MenuScreen;

public class SlingoQuest extends GameMidlet {  
    public void destroyApp(boolean unconditional) {
        super.destroyApp(unconditional);
    }

    public SlingoQuest() {
        super(new MenuScreen());
    }

  
}
