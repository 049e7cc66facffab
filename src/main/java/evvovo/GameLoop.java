/*
 * Runs the game frame on its own thread until the game-over countdown reaches 180, polling the
 * clock instead of sleeping. Each frame lets the autopilot plan, then updates, moves, resolves
 * collisions and renders in that order, spawns aliens and power-ups, and ages the typed-text
 * buffer shared with the key handler.
 */
package evvovo;

class GameLoop implements Runnable{
	
	public void run(){
	     int framesSinceSpawn = 0;
        while(EvvovoGame.gameOverFrames < 180){           

            // 1000/60 is integer division, so a frame starts once 16 ms have passed.
            if(System.currentTimeMillis() - EvvovoGame.lastFrameTime >= 1000/60){
                 
                if(EvvovoGame.frameCounter == 5){
                    EvvovoGame.frameCounter = 0;
                    EvvovoGame.fpsElapsed = 0;
                }
                
                EvvovoGame.fpsElapsed += System.currentTimeMillis() - EvvovoGame.lastFrameTime;
                EvvovoGame.frameCounter += 1;

                EvvovoGame.lastFrameTime = System.currentTimeMillis();
                
                if(EvvovoGame.computerPlayer && !EvvovoGame.playerDead){
                	Autopilot.planMoves();
                }
                EvvovoGame.updateGame();               
                EvvovoGame.moveObjects();
                EvvovoGame.resolveCollisions();
                EvvovoGame.renderFrame();
               // The counter climbs from 0 to alienSpawnRate, so an alien appears every
               // alienSpawnRate+1 frames.
               if(framesSinceSpawn == EvvovoGame.alienSpawnRate){
               		  EvvovoGame.spawnAlien();
                       framesSinceSpawn = 0;
               }  else {
            	       framesSinceSpawn++;
               }
               
                if(EvvovoGame.gameOver){
                    EvvovoGame.gameOverFrames+=1;
                 } else if(EvvovoGame.powerUp == null){
                	if(Math.random() < .0008){
                      EvvovoGame.spawnPowerUp();
                	}
                 }
                 // Locked like KeyHandler's updates; the text clears only at exactly 48 idle
                 // frames.
                 synchronized(EvvovoGame.class){
                 EvvovoGame.keyIdleFrames+=1;
                if(EvvovoGame.keyIdleFrames == 48){
                    EvvovoGame.typedText = "";
                }
                 }
            }
        }
	}
	
}
