/*
 * Holds one autopilot candidate and scores it; evaluate sets cost by kind, lower preferred, and
 * leaves cost at zero for any other kind.
 */
package evvovo;

public class Maneuver {
   double targetAngle;
   int cost;
   Sprite target;
   final String kind;
   int distance;
   int turnSteps;
   int timeToImpact;
   
    public Maneuver(String kind){
    	this.kind = kind;
    }
   
   public void evaluate(){
	    //fire
	    if(kind.equals("fire")){  
		    cost = turnSteps + distance; 
	   } else if(kind.equals("dodge")){
		   cost = timeToImpact / 10;
	   } else if(kind.equals("move")){
	  	 	cost = turnSteps + 50;
	   }
   }
   
}
