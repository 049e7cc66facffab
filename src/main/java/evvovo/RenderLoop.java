/*
 * Animates the start screen on its own thread while the game waits to start: each pass clears the
 * back buffer, twinkles the stars, draws a recolored copy of the start image and the logo, then
 * shows the buffer in the frame label and sleeps 16 ms. The loop ends once waitingToStart turns
 * false.
 */
package evvovo;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

class RenderLoop implements Runnable{

	public void run(){
		long tick = 0;
		       while(EvvovoGame.waitingToStart){
		            
		            EvvovoGame.backGraphics.clearRect(0,0,EvvovoGame.screenWidth,EvvovoGame.screenHeight);
		            
		             for(int i = 0; i<EvvovoGame.stars.length; i++){
		        	   // Each star has a 10 percent chance per pass of a brightness jump of about
		        	   // -100 to 100, clamped to 0..255 so the Color constructor accepts it.
		        	   if(Math.random() < 0.1){
		            	  EvvovoGame.starBrightness[i] += (int)((Math.random()-0.5)*200);
		            	  if(EvvovoGame.starBrightness[i] > 255){
		            			  EvvovoGame.starBrightness[i] = 255;
		            	  } else if(EvvovoGame.starBrightness[i] < 0){
		            		  EvvovoGame.starBrightness[i] = 0;
		            	  }
		               }
		        	 
		            	 EvvovoGame.backBuffer.setRGB((int)EvvovoGame.stars[i].x,(int)EvvovoGame.stars[i].y,new Color(EvvovoGame.starBrightness[i],EvvovoGame.starBrightness[i],EvvovoGame.starBrightness[i]).getRGB()); 
		            }
		             
		            // Rebuilt every pass because the recolor depends on tick; only exact pure-blue
		            // pixels are replaced, and all others are copied with their original alpha.
		            BufferedImage newStart = new BufferedImage(EvvovoGame.startImage.getWidth(),EvvovoGame.startImage.getHeight(),BufferedImage.TYPE_INT_ARGB);
		          
		            for(int x = 0; x < newStart.getWidth(); x++){
		                for(int y = 0; y < newStart.getHeight(); y++){
		                	 Color c = new Color(EvvovoGame.startImage.getRGB(x,y));
		                	 
		                	     if(c.getBlue() == 255 && c.getGreen() == 0 && c.getRed() == 0){
		                	         // The red and green channels swing between 0 and 200 as a
		                	         // wave along x that moves with tick, which makes the blue
		                	         // areas shimmer.
		                	         c = new Color((int)((100*Math.sin(tick/3.0 + x/70.0)+100)),(int)((100*Math.sin(tick/3.0 + x/70.0)+100)),255);
		                	     
		                	 
		                	 newStart.setRGB(x, y, c.getRGB()); 
		                	     } else {
		                	     newStart.setRGB(x,y,EvvovoGame.startImage.getRGB(x, y));	 
		                	     }
		                }
		            }
		            
		            // The start image is centered but shifted 100 pixels down; the logo is
		            // centered horizontally at y = 100.
		            EvvovoGame.backGraphics.drawImage(newStart,EvvovoGame.screenWidth/2-EvvovoGame.startImage.getWidth()/2,EvvovoGame.screenHeight/2-EvvovoGame.startImage.getHeight()/2+100,null); 
		            
		            EvvovoGame.backGraphics.drawImage(EvvovoGame.logoImage,EvvovoGame.screenWidth/2-EvvovoGame.logoImage.getWidth()/2,100,null);
		        	EvvovoGame.frameLabel.setIcon(new ImageIcon(EvvovoGame.backBuffer));
		        	try{Thread.sleep(16);}catch(Exception e){}
		        	
		        	tick+=1;
		       }
	}
}
