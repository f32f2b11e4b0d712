/*
 * Adapts keyboard state callbacks from the keyboard library into calls on a ShowKeypadListener.
 * OnCoreMisState packs its three arguments with a fixed operation code and sends them through one
 * private switch. The matching case hands them to the target's dispatch method with another fixed
 * code.
 */
package com.qualenex.onedaycar.controllers;

import kr.co.dorvanix.coremis.keyboard.OnCoreMisStateListener;

import integrity.OffsetSource;

public final class KeypadStateListener implements OnCoreMisStateListener {

  public final ShowKeypadListener target;

  public KeypadStateListener(ShowKeypadListener target)
  {
    this.target = target;
  }

  // Forwards the keyboard state change to the enclosing listener
  private  Object notifyCoreMisState(int op, Object... args) {
      // The code is reduced modulo a constant XOR OffsetSource.modulus(), so the case that runs is
      // decided at runtime. Any other remainder returns null.
      switch (op % (0x5404c6a6 ^ OffsetSource.modulus())) {
          case 437:
                  int arg0 = (int)args[0];
                  java.lang.String arg1 =  (String) args[1];
                  java.lang.String arg2 =  (String) args[2];
                  target.dispatch(155435,arg0,arg1,arg2);

          default:
              return  null;
      }
    
  }

      
      @Override
      public final void OnCoreMisState(int arg0, java.lang.String arg1, java.lang.String arg2)
      {  notifyCoreMisState(27469,arg0,arg1,arg2);
      }

  
    public Object dispatch(int op, Object... args) {
         return  notifyCoreMisState(op,args);
    }

}
