/*
 * Turns keyboard events into EvvovoGame's shared control flags, for one ship in single-player and
 * two in multiplayer, and starts or resets the game on Enter or Escape. Every press also appends
 * its character to a typed-text buffer that the game loop clears after 48 idle frames; two fixed
 * phrases in that buffer turn on rapid fire or invincibility. Controls are ignored on the start
 * screen, after game over, and for a ship that is dead or flown by the autopilot. Thrust and turn
 * keys set a flag on press and clear it on release.
 */
package evvovo;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyHandler implements KeyListener{
	 
    public void keyPressed(KeyEvent e){ 
        // Locked on EvvovoGame.class like the game loop's idle counter, so the reset and append
        // cannot interleave with its clear.
        synchronized(EvvovoGame.class){
        EvvovoGame.keyIdleFrames = 0;
        EvvovoGame.typedText += e.getKeyChar();
        }
         // Each cheat triggers only when its final letter is pressed and the whole buffer equals
         // the phrase, so any stray earlier key defeats it until the buffer is cleared.
         if(e.getKeyChar() == 'l' && EvvovoGame.typedText.equals("jordan is cool")){
        	 // Setting rapidFire switches the fire keys from firing one shot on release to holding
        	 // autofire.
        	 EvvovoGame.rapidFire = true;
        	 EvvovoGame.printLine("ACTIVATED CHEAT RAPID FIRE");
         } else if(e.getKeyChar() == 't' && EvvovoGame.typedText.equals("jordan is the best")){
        	  EvvovoGame.invincible = true;
        	  EvvovoGame.printLine("ACTIVATED CHEAT INVINCIBILITY");
         }
         // In single-player every listed key drives the one ship, so W/A/D, the arrows and
         // O/K/semicolon all work.
         if(!EvvovoGame.waitingToStart && !EvvovoGame.gameOver){
        	 if(!EvvovoGame.multiplayer){
        		   if(!EvvovoGame.computerPlayer && !EvvovoGame.playerDead){
		               if(e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_O || e.getKeyCode() == KeyEvent.VK_W){
		                    EvvovoGame.thrustHeld = true;
			           } else if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_A || e.getKeyCode() == KeyEvent.VK_K){
			                EvvovoGame.turnLeftHeld = true;
			           } else if(e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_D || e.getKeyCode() == KeyEvent.VK_SEMICOLON){
			                EvvovoGame.turnRightHeld = true;
			           } else if(EvvovoGame.rapidFire){
			        	     if(e.getKeyCode() == KeyEvent.VK_F || e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SLASH || e.getKeyCode() == KeyEvent.VK_SHIFT || e.getKeyCode() == KeyEvent.VK_M || e.getKeyCode() == KeyEvent.VK_C){
			               	      EvvovoGame.fireHeld = true;
			               	 }
			         }
        	    }
        	 } else {
        		 // With a human player the keys are split: W, A, D and C/Shift drive the player,
        		 // while the arrows, O, K, semicolon, slash, M, Ctrl and quote drive the opponent.
        		 if(!EvvovoGame.computerPlayer){
        			 if(!EvvovoGame.playerDead){
		        		 if(e.getKeyCode() == KeyEvent.VK_W){
		        			        EvvovoGame.thrustHeld = true;	 	    		         
		         		 } else if(e.getKeyCode() == KeyEvent.VK_A){
		         			    EvvovoGame.turnLeftHeld = true;
		         		 } else if(e.getKeyCode() == KeyEvent.VK_D){
		         			    EvvovoGame.turnRightHeld = true;	        		 
		         		 } else if(EvvovoGame.rapidFire){
		         			   if(e.getKeyCode() == KeyEvent.VK_C || e.getKeyCode() == KeyEvent.VK_SHIFT){
		         	      		      EvvovoGame.fireHeld = true;	         
		         	  		   }
		         		 }
        		    } 
        			// Checked separately from the player block; the two key sets do not overlap,
        			// so one press affects at most one ship.
        			if(!EvvovoGame.opponentDead){
				 		    if(e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_O){
				 			        EvvovoGame.opponentThrustHeld = true;	 	    		         
				         	} else if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_K){
				         			EvvovoGame.opponentTurnLeftHeld = true;
				         	} else if(e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_SEMICOLON){
				         			EvvovoGame.opponentTurnRightHeld = true;	        		 
				         	} else if(EvvovoGame.rapidFire){
				         			if(e.getKeyCode() == KeyEvent.VK_SLASH || e.getKeyCode() == KeyEvent.VK_M || e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_QUOTE){
				         	      		      EvvovoGame.opponentFireHeld = true;	         
				         	  		}
				         	}
        	 		}
        	     } else if(!EvvovoGame.opponentDead){
        	    	    if(e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_O || e.getKeyCode() == KeyEvent.VK_SPACE){
			 			        EvvovoGame.opponentThrustHeld = true;	 	    		         
			         	} else if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_K){
			         			EvvovoGame.opponentTurnLeftHeld = true;
			         	} else if(e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_SEMICOLON){
			         			EvvovoGame.opponentTurnRightHeld = true;	        		 
			         	} else if(EvvovoGame.rapidFire){
			         			if(e.getKeyCode() == KeyEvent.VK_SLASH || e.getKeyCode() == KeyEvent.VK_M || e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_QUOTE || e.getKeyCode() == KeyEvent.VK_F){
			         	      		      EvvovoGame.opponentFireHeld = true;	         
			         	  		}
			         	}
        	     }
        	 }
        }
    }
    
    public void keyReleased(KeyEvent e){     	
    	if(!EvvovoGame.waitingToStart && !EvvovoGame.gameOver){
 	        if(!EvvovoGame.multiplayer){	   	   		
        		   if(!EvvovoGame.computerPlayer && !EvvovoGame.playerDead){
		               // Thrust release zeroes thrustFrame as well as the flag; the opponent
		               // branches do the same with opponentThrustFrame.
		               if(e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_O || e.getKeyCode() == KeyEvent.VK_W){			               
			                EvvovoGame.thrustHeld = false;
			                EvvovoGame.thrustFrame = 0;
			           } else if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_A || e.getKeyCode() == KeyEvent.VK_K){
			                EvvovoGame.turnLeftHeld = false;
			           } else if(e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_D || e.getKeyCode() == KeyEvent.VK_SEMICOLON){
			                EvvovoGame.turnRightHeld = false;
			           } else if(e.getKeyCode() == KeyEvent.VK_F || e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SLASH || e.getKeyCode() == KeyEvent.VK_SHIFT || e.getKeyCode() == KeyEvent.VK_M || e.getKeyCode() == KeyEvent.VK_C){
			               	  if(!EvvovoGame.rapidFire){
			               		  EvvovoGame.firePlayerLaser();
			               	  } else {
			               		  EvvovoGame.fireHeld = false;
			               	  }
			               }
	               }
        	 } else {
        		 // Release uses the same key split as keyPressed, so each ship's flags are cleared
        		 // by the keys that set them.
        		 if(!EvvovoGame.computerPlayer){     
        			 if(!EvvovoGame.playerDead) {
		        		 if(e.getKeyCode() == KeyEvent.VK_W){
		        			        EvvovoGame.thrustHeld = false;
		        			        EvvovoGame.thrustFrame = 0;
		        		     
		         		 } else if(e.getKeyCode() == KeyEvent.VK_A){
		         			    EvvovoGame.turnLeftHeld = false;
		         		 } else if(e.getKeyCode() == KeyEvent.VK_D){
		         			    EvvovoGame.turnRightHeld = false;
		         		 } else if(e.getKeyCode() == KeyEvent.VK_C || e.getKeyCode() == KeyEvent.VK_SHIFT){
		         			   if(!EvvovoGame.rapidFire){
		         		   		     EvvovoGame.firePlayerLaser();
		         		   	   } else {
		        	      		    EvvovoGame.fireHeld = false;
		        	      		   }
		         			   }
        			  }	  
	         		 if(!EvvovoGame.opponentDead){
			 				   if(e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_O){
			 			             EvvovoGame.opponentThrustHeld = false;	 	
			 			             EvvovoGame.opponentThrustFrame = 0;
			 			             
					         } else if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_K){
				         		EvvovoGame.opponentTurnLeftHeld = false;
				         } else if(e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_SEMICOLON){
				         		EvvovoGame.opponentTurnRightHeld = false;	        		 
				         } else if(e.getKeyCode() == KeyEvent.VK_SLASH || e.getKeyCode() == KeyEvent.VK_M || e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_QUOTE){
				         		   if(!EvvovoGame.rapidFire){
				         		   		   EvvovoGame.fireOpponentLaser();
				         		   } else {
				         			       EvvovoGame.opponentFireHeld = false;
				         		   }
				         		   
				         }
	         		}
        		 } else {
        			 
        			  // Autopilot case: the opponent also releases on Space and F, matching
        			  // keyPressed.
        			  if(!EvvovoGame.opponentDead){
	     				   if(e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_O || e.getKeyCode() == KeyEvent.VK_SPACE){
	     			             EvvovoGame.opponentThrustHeld = false;	 	
	     			             EvvovoGame.opponentThrustFrame = 0;
	     			             
					         } else if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_K){
				         		EvvovoGame.opponentTurnLeftHeld = false;
				         } else if(e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_SEMICOLON){
				         		EvvovoGame.opponentTurnRightHeld = false;	        		 
				         } else if(e.getKeyCode() == KeyEvent.VK_SLASH || e.getKeyCode() == KeyEvent.VK_M || e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_F || e.getKeyCode() == KeyEvent.VK_QUOTE){
				         		   if(!EvvovoGame.rapidFire){
				         		   		   EvvovoGame.fireOpponentLaser();
				         		   } else {
				         			       EvvovoGame.opponentFireHeld = false;
				         		   }
				         		   
				         }
  
				         
	         		}
        		 }
        	 }
        }
        
        // Enter starts the game from the start screen; otherwise Enter or Escape resets, and this
        // runs after the control handling above, even mid-game.
        if(EvvovoGame.waitingToStart){
            if(e.getKeyCode() == KeyEvent.VK_ENTER){
                 EvvovoGame.startGame();                   
            }
         } else if(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE){
             EvvovoGame.resetGame();    
         }
     }

	    /**
	     * Required by KeyListener; typed-character events are not used.
	     */
	    public void keyTyped(KeyEvent e){}
	}
