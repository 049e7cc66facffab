package evvovo;

/**
 * A point or direction on the screen. Every operation but normalize returns a new vector, so a
 * shared one such as ZERO can be handed out as a velocity.
 */
public class Vector2D {
    static final Vector2D ZERO = new Vector2D(0, 0);

    double x;
    double y;

    public Vector2D(double x, double y){
        this.x = x;
        this.y = y;
    }

    public Vector2D add(Vector2D other){
        return new Vector2D(x + other.x, y + other.y);
    }

    public Vector2D subtract(Vector2D other){
        return new Vector2D(x - other.x, y - other.y);
    }

    public Vector2D scale(double factor){
        return new Vector2D(x * factor, y * factor);
    }

    public double length(){
        return Math.sqrt(x * x + y * y);
    }

    public double distance(Vector2D other){
        return subtract(other).length();
    }

    public double dot(Vector2D other){
        return x * other.x + y * other.y;
    }

    public Vector2D normalized(){
        return scale(1 / length());
    }

    // Makes this vector unit length in place.
    public void normalize(){
        // A zero vector leaves both components NaN, so the shared ZERO must never be normalized.
        double len = length();
        x /= len;
        y /= len;
    }

    public Vector2D perpendicular(){
        return new Vector2D(-y, x);
    }

    // The angle between the two vectors, from 0 to pi.
    public double angle(Vector2D other){
        // Rounding can push the cosine just past 1 or -1, where acos gives NaN. A zero-length
        // vector still yields NaN, because the clamp passes NaN through.
        return Math.acos(Math.max(-1, Math.min(1, dot(other) / (length() * other.length()))));
    }

    public Vector2D midpoint(Vector2D other){
        return add(other).scale(0.5);
    }
}
