package evvovo;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * A moving image: ship, alien, bullet, debris, explosion particle or power-up. The position is the
 * top-left corner and the angle is in radians in screen coordinates, so -pi/2 faces up.
 */
public class Sprite {
    Vector2D position;
    Vector2D size;
    Vector2D velocity;
    double angle;
    // Turn per update
    double spin;
    BufferedImage image;

    // The computer player's bookkeeping: the motion relative to its ship, whether it has fired at
    // this sprite, and the missile it fired
    Vector2D relativeVelocity;
    boolean firedUpon = false;
    Sprite missile = null;

    public Sprite(Vector2D position, Vector2D size, Vector2D velocity, double angle, double spin, BufferedImage image){
        this.position = position;
        this.size = size;
        this.velocity = velocity;
        this.angle = angle;
        this.spin = spin;
        this.image = image;
    }

    public Vector2D getCenter(){
        return position.add(size.scale(0.5));
    }

    /**
     * Moves by the velocity and turns by the spin. A sprite that leaves the screen on one side comes
     * back on the opposite one.
     */
    public void update(int width, int height){
        // The sum is a new vector, so the wrap below can set its fields without changing a vector
        // this sprite shares with another.
        position = position.add(velocity);
        angle += spin;
        if(position.x > width){
            // Going back by a whole size lets the sprite slide in from off screen: a 40 px alien
            // that reaches 1205 goes to -40.
            position.x = -size.x;
        } else if(position.x < -size.x){
            position.x = width;
        }
        if(position.y > height){
            position.y = -size.y;
        } else if(position.y < -size.y){
            position.y = height;
        }
    }

    // Two sprites touch when their centres are closer than the sum of their half-diagonals.
    public boolean collidesWith(Sprite other){
        // For two 40 by 40 sprites the limit is 40 * sqrt(2), about 56.6 px between centres.
        return getCenter().distance(other.getCenter()) < size.length() / 2 + other.size.length() / 2;
    }

    public void draw(Graphics2D g){
        AffineTransform xform = new AffineTransform();
        xform.translate(position.x, position.y);
        // The pivot is the middle of the sprite, and the extra quarter turn means an angle of
        // -pi/2 draws the image unrotated.
        xform.rotate(angle + Math.PI/2, size.x / 2, size.y / 2);
        g.drawImage(image, xform, null);
    }
}
