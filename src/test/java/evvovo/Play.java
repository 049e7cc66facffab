/*
 * Fills in the static images, sound clips, back buffer and frame label that EvvovoGame needs, then
 * moves it through its states: title resets to the title screen with fixed settings, start goes on
 * into play, and frame runs one frame's steps in the game's order. The key helpers build synthetic
 * KeyEvents and pass them to KeyHandler, so tests take the same input path as real keys.
 */
package evvovo;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.JLabel;

/** Sets the game up as main() does, without its window, and drives it as a player would. */
class Play {
    /**
     * The source of every synthetic key event; it is never shown or added to a container.
     */
    static final JLabel source = new JLabel();

    static void load() throws Exception {
        // Loading happens once per JVM: a set shipImage means all below is in place, so later
        // tests share the same images, clips and buffer.
        if(EvvovoGame.shipImage != null) return;
        for(String n : new String[]{"shipImage", "alienImage", "bulletImage", "explosionImage", "startImage", "deathImage", "logoImage", "flames1", "flames2", "flames3", "flamesStart1", "flamesStart2", "shipFrag1", "shipFrag2", "shipFrag3", "shieldImage", "bulletFire1", "bulletFire2"}){
            // Each name selects a static field by reflection, used as is when it ends in Image and
            // with Image appended otherwise, so flames1 fills flames1Image from
            // resources/flames1.png beside EvvovoGame's class.
            EvvovoGame.class.getDeclaredField(n.endsWith("Image") ? n : n + "Image").set(null, ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/" + n + ".png")));
        }
        EvvovoGame.screamClip = clip("Wilhelm scream");
        EvvovoGame.explosionClip = clip("Missile explosion");
        EvvovoGame.laserClip = clip("Laser gun");
        EvvovoGame.upgradeClip = clip("Upgrade");
        EvvovoGame.screenWidth = 1200;
        EvvovoGame.screenHeight = 900;
        EvvovoGame.backBuffer = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        EvvovoGame.backGraphics = (Graphics2D)EvvovoGame.backBuffer.getGraphics();
        // Bounds equal to the buffer mean the title-screen click arithmetic has no vertical
        // offset.
        EvvovoGame.frameLabel = new JLabel();
        EvvovoGame.frameLabel.setBounds(0, 0, 1200, 900);
    }

    static Clip clip(String name) throws Exception {
        Clip c = AudioSystem.getClip();
        // Each clip is opened at once, so a missing resource or audio device fails load and the
        // test with it.
        c.open(AudioSystem.getAudioInputStream(EvvovoGame.class.getResource("resources/" + name + ".wav")));
        return c;
    }

    /** The title screen as resetGame leaves it, with the settings dialog's defaults and choices. */
    static void title(boolean computer, boolean multi) throws Exception {
        load();
        EvvovoGame.computerPlayer = computer;
        EvvovoGame.multiplayer = multi;
        // A spawn rate of 20 gives an alien every 21 frames, by the rule RulesTest checks.
        EvvovoGame.alienSpawnRate = 20;
        EvvovoGame.alienMoveSpeed = 6;
        EvvovoGame.breakSpeed = 5;
        // Cleared so cheat text typed in an earlier test does not carry over.
        EvvovoGame.typedText = "";
        EvvovoGame.resetGame();
    }

    /** Play as startGame begins it, with the frames stepped by the test instead of GameLoop. */
    static void start(boolean computer, boolean multi) throws Exception {
        title(computer, multi);
        // Reset, since a large value left by an earlier test's cleanup would stop a GameLoop at
        // once.
        EvvovoGame.gameOverFrames = 0;
        EvvovoGame.startTime = System.currentTimeMillis();
        EvvovoGame.waitingToStart = false;
        // The RenderLoop that resetGame started may be in its last frame.
        Thread.sleep(40);
    }

    static void frame() {
        // Update, move, collide, draw: collisions are judged on the positions just moved, and the
        // drawing shows the result.
        EvvovoGame.updateGame();
        EvvovoGame.moveObjects();
        EvvovoGame.resolveCollisions();
        EvvovoGame.renderFrame();
    }

    static void press(int code) {
        // The held flags this handler sets are static fields of EvvovoGame, so a new handler per
        // event still changes shared state.
        new KeyHandler().keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    static void release(int code) {
        new KeyHandler().keyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    static void type(String text) {
        for(char c : text.toCharArray()){
            // Characters arrive as presses with an undefined key code and the character set, which
            // is how typed text reaches the handler.
            new KeyHandler().keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
    }

    /** A sprite whose centre is at (x, y). */
    static Sprite at(BufferedImage image, double x, double y, double vx, double vy) {
        // Half the image size is subtracted so (x, y) is the centre; size comes from the image,
        // angle and spin are zero.
        return new Sprite(new Vector2D(x - image.getWidth() / 2, y - image.getHeight() / 2), new Vector2D(image.getWidth(), image.getHeight()), new Vector2D(vx, vy), 0, 0, image);
    }
}
