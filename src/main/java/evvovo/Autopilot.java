/*
 * Chooses one action per frame for the computer-controlled ship and expresses it through the same
 * turn, thrust and fire flags the keyboard sets. planMoves scores a fire candidate for each alien
 * not already locked, a dodge for each bullet on a collision course, and a move toward the screen
 * center near the edges; the lowest cost strictly wins, so earlier candidates keep ties.
 * applyBestAction then steers toward the winner's angle. Aliens carry lock state (firedUpon,
 * missile) that firing sets and that planMoves and clearLocksOn release.
 */
package evvovo;

public class Autopilot{
	
	/**
	 * Best candidate and its cost for the current frame; planMoves resets both on every call.
	 */
	static Maneuver bestAction = null;
	static double bestCost = Integer.MAX_VALUE;
	/**
	 * Read once when the class is initialized, so this holds whatever ship EvvovoGame.playerShip
	 * referred to at that moment.
	 */
	public static Sprite player = EvvovoGame.playerShip;
	
	public static void planMoves(){
		bestAction = null;
		bestCost = Integer.MAX_VALUE;
		   
		for(int f = 0; f < EvvovoGame.aliens.size(); f++){
			Sprite a = EvvovoGame.aliens.get(f);
			
			if(a.firedUpon && a.missile != null){
			   Vector2D pos1 = a.missile.position;
			   Vector2D pos2 = a.missile.position.add(a.missile.velocity);
			   // A lock is dropped once the missile's next step takes it farther from the alien,
			   // so the alien can be targeted again.
			   if(pos1.distance(a.position) < pos2.distance(a.position)){
			       a.firedUpon = false;
			       a.missile = null;
			   }
			} 
			
			// The relative velocity is the alien's motion seen from the player, which the aim and the
			// intercept test both read.
			a.relativeVelocity = a.velocity.subtract(player.velocity);
			
			if(!a.firedUpon){
				Maneuver hit1alien = new Maneuver("fire");
				hit1alien.target = a;
				// Gap between the ships after subtracting half of each size's length, in units of
				// 10 pixels and truncated; a 130-pixel center gap with half sizes 10 and 20 gives
				// 10.
				hit1alien.distance = (int)((a.getCenter().subtract(player.getCenter()).length()-player.size.length()*0.5-a.size.length()*.5)/10);
				
				// lead the target by its relative motion over the missile's flight time
				Vector2D r = a.relativeVelocity.scale((player.getCenter().distance(a.getCenter())-6-a.size.length()/2)/10.0).add(a.getCenter());   
				// angleTo returns a value in (-pi, pi], and wrapHeadingNear moves the ship's own
				// angle by a full turn if needed, so the subtraction below measures the short way
				// round.
				double ang1 = angleTo(r);
				wrapHeadingNear(ang1);
				// Turn cost counts the angle gap in whole fixed steps, the same step
				// applyBestAction uses to decide that aiming is done.
				hit1alien.turnSteps = (int)(Math.abs(ang1 - player.angle)/0.0981747704);
				hit1alien.targetAngle = ang1;
				hit1alien.timeToImpact = framesToIntercept(a);
				hit1alien.evaluate();
				
				if(hit1alien.cost < bestCost){
					bestCost = hit1alien.cost;
					bestAction = hit1alien;
				} 
			}
		}
		 
		 for(int f = 0; f < EvvovoGame.playerBullets.size(); f++){
			Sprite b = EvvovoGame.playerBullets.get(f);
			b.relativeVelocity = b.velocity.subtract(player.velocity);
			
			int t = framesToIntercept(b);
			// framesToIntercept returns 100000 for a miss, so this keeps only bullets predicted to
			// hit.
			if(t < 10000){
			    Vector2D perp = b.relativeVelocity.perpendicular().normalized();
			    Vector2D facing = new Vector2D(Math.cos(player.angle),Math.sin(player.angle)).normalized();
			    // Of the two directions perpendicular to the bullet's path, use the one within 90
			    // degrees of the current facing, so less turning is needed.
			    if(perp.angle(facing) > Math.PI/2){
			    	perp = perp.scale(-1);
			    }
			    
			    Maneuver bullet1evade = new Maneuver("dodge");
			    bullet1evade.timeToImpact = t;
			    // The dodge aims 10 pixels to the side; its cost is impact time divided by 10, so
			    // an imminent hit usually beats firing.
			    bullet1evade.targetAngle = angleTo(player.getCenter().add(perp.scale(10)));
				wrapHeadingNear(bullet1evade.targetAngle);
				bullet1evade.turnSteps = (int)(Math.abs(bullet1evade.targetAngle - player.angle) / 0.0981747704);
			    
				bullet1evade.evaluate();
			     
			    if(bullet1evade.cost < bestCost){
			    	bestCost = bullet1evade.cost;
			    	bestAction = bullet1evade;
			    }
			}
		 }
		 
		 int edgeMargin = 300;
		 // Only inside a 300-pixel border is a move offered, and only when the ship is not already
		 // drifting inward at 0.6 or more per frame.
		 if(player.getCenter().x < edgeMargin || player.getCenter().x > EvvovoGame.screenWidth - edgeMargin || player.getCenter().y < edgeMargin || player.getCenter().y > EvvovoGame.screenHeight - edgeMargin){
			     if(!isDriftingInward() || player.velocity.length() < 0.6){
				 	Vector2D center = new Vector2D(EvvovoGame.screenWidth/2,EvvovoGame.screenHeight/2);
				 	// Blends braking (five times the reversed velocity) with a tenth of the offset
				 	// to the center; at rest 400 pixels left of center this gives (40, 0),
				 	// straight right.
				 	Vector2D steer = player.velocity.scale(-5).add(center.subtract(player.getCenter()).scale(.1));
				 	Maneuver move = new Maneuver("move");
				 	double ang = Autopilot.angleTo(steer.add(player.getCenter()));
				 	wrapHeadingNear(ang);
				 	move.turnSteps = (int)(Math.abs(ang - player.angle)/0.0981747704);
					move.targetAngle = ang;
					
					// Move cost is turnSteps plus 50, so it wins only when no fire or dodge
					// candidate is cheaper.
					move.evaluate();
					if(move.cost < bestCost){
					  	 bestCost = move.cost;
					  	 bestAction = move;
					}
		       }
		 }
		  applyBestAction();
	}
	
	static boolean isDriftingInward(){
    	Vector2D screenCenter = new Vector2D(EvvovoGame.screenWidth/2,EvvovoGame.screenHeight/2);
    	Vector2D curr = player.getCenter();
    	Vector2D next = player.getCenter().add(player.velocity);
    	// True when the next position is closer to the center.
    	if(curr.distance(screenCenter) > next.distance(screenCenter)){
    		return true;
    	}
    	return false;
	}
	 
	 /**
	  * Shifts the ship's actual angle by one full turn when it is more than pi from the target;
	  * for angle 3.0 and target -3.0 the gap of 6.0 exceeds pi, so the angle becomes about -3.28.
	  */
	 static void wrapHeadingNear(double targetAngle){
		 	if(player.angle - targetAngle < -Math.PI){
		 		player.angle += 2*Math.PI;
		 	}else if(player.angle - targetAngle > Math.PI){
		 		player.angle -= 2*Math.PI;
		 	}
	 }
	 
	 /**
	  * Releases a lock on this bullet held by another alien; nothing happens when the given alien
	  * owns it.
	  */
	 static void clearLockOn(Sprite alien, Sprite bullet){
		 if(alien.missile != bullet){
			  clearLocksOn(bullet);
		 }
	 }
	 
	 /**
	  * Stops at the first match, since applyBestAction assigns each new shot to a single alien.
	  */
	 static void clearLocksOn(Sprite bullet){
			 for(int i = 0; i<EvvovoGame.aliens.size(); i++){
				 if(EvvovoGame.aliens.get(i).missile == bullet){
					 EvvovoGame.aliens.get(i).firedUpon = false;
					 EvvovoGame.aliens.get(i).missile = null;
				     break;
				 }
			 }
		 
	 }
	 
	 /**
	  * The ship is hit when the closest approach on the relative path falls within half the
	  * player's size and the object is still approaching. The frame count is the distance along
	  * the relative path to the closest approach over the relative speed.
	  */
	 static int framesToIntercept(Sprite other){
		 
			Vector2D a = player.getCenter();
			Vector2D b = other.getCenter();
			Vector2D v = other.relativeVelocity.normalized();
			  
			Vector2D w = projectPoint(b,v,a);

			if(w.subtract(a).length() < player.size.length()/2 && isAlongPath(a,b,v)){
				  // For example, with a 30-pixel gap after subtracting both half-sizes and a
				  // relative speed of 3, the result is 10 frames.
				  return (int)(Math.abs((w.subtract(b).length() - player.size.length()/2 - other.size.length()/2)/other.relativeVelocity.length()));
			} else {
				 // Sentinel for a miss; callers treat 10000 or more as no threat.
				 return 100000;
			}
	 }
	 
	 /**
	  * atan of the slope only covers (-pi/2, pi/2), so a target to the left is moved a half turn;
	  * for a unit offset of (-0.6, 0.8) atan gives about -0.93, and adding pi yields about 2.21.
	  */
	 static double angleTo(Vector2D r){
  	   	Vector2D n = (r.subtract(player.getCenter())).normalized();
  	   	double angle = Math.atan(n.y/n.x);
  	   	if(r.x < player.getCenter().x){
  	   		 if(angle < 0){
  	  	   		 angle += Math.PI;
  	  	   	 } else {
  	  	   		 angle -= Math.PI;
  	  	   	 }
  	   	}
  	   	return angle;
	 }
	  
	 /**
	  * True when one unit step from b along v lands nearer to a, meaning the object is
	  * approaching.
	  */
	 private static boolean isAlongPath(Vector2D a, Vector2D b, Vector2D v){
		    Vector2D c = b.add(v);
			if(b.distance(a) > c.distance(a)){
				return true;
			} else {
				return false;
			}
	 }

	 // point on the line through b along v that is closest to a
	 private static Vector2D projectPoint(Vector2D b, Vector2D v, Vector2D a){
		    // v must be unit length, otherwise the offset along it is scaled by its squared
		    // length.
		    Vector2D a2b = a.subtract(b);
		    return b.add(v.scale(a2b.dot(v)));
	 }
	 
	 static void applyBestAction(){
		 // All flags are released first, so each frame's choice replaces the last and with no
		 // action the ship neither turns nor thrusts.
		 EvvovoGame.turnLeftHeld = false;
		 EvvovoGame.turnRightHeld = false;
		 EvvovoGame.thrustHeld = false;
         if (bestAction != null){
        	 wrapHeadingNear(bestAction.targetAngle);
        	
        	 // A dodge thrusts within 0.5 radians of its angle and a move within 0.2; outside
        	 // those bounds both fall through to turning.
        	 if(bestAction.kind.equals("dodge") && Math.abs(player.angle - bestAction.targetAngle) <= .5){
        		 EvvovoGame.thrustHeld = true;
        	 } else if(bestAction.kind.equals("move") && Math.abs(player.angle - bestAction.targetAngle) <= .2){
        		 EvvovoGame.thrustHeld = true;
        	 } else {
        	  if(Math.abs(player.angle - bestAction.targetAngle) >= 0.0981747704){
	        	 if(player.angle < bestAction.targetAngle){
		        	     EvvovoGame.turnLeftHeld = false;
		        	     EvvovoGame.turnRightHeld = true;
		         } else {
		        	     EvvovoGame.turnLeftHeld = true;
		        	     EvvovoGame.turnRightHeld = false;
		         }
		         
	          } else {
	        	 // Within one step, a fire action snaps the heading, shoots, and records the last
	        	 // element of playerBullets as this alien's missile, so the lock relies on the new
	        	 // shot being at the end of that list.
	        	 if(bestAction.kind.equals("fire")){
	            	     player.angle = bestAction.targetAngle;
	        	 	     EvvovoGame.firePlayerLaser();
	        	 	     bestAction.target.firedUpon = true;
	        	 	     bestAction.target.missile = EvvovoGame.playerBullets.get(EvvovoGame.playerBullets.size() - 1);
	        	 }
	          } 
        	 }
         }
	 }

}
