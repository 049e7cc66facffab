/*
 * Runs the game's features end to end against the shared static EvvovoGame state that Play sets
 * up: the title screen and both ways of starting, ship controls and death, the shield, the
 * computer player, two-player keys and respawn, typed cheats, and the return to the title. Several
 * tests step frames by hand through Play.frame or updateGame, while the title test polls the back
 * buffer as RenderLoop draws it. Every test therefore ends by stopping any loop its setup started.
 */
package evvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One test a job of ../shared/jobs.md; the settings dialog is modal and needs a display. */
class JobsTest {

    /**
     * Runs after every test, whatever mode it started, so no loop thread keeps drawing into the
     * shared statics while the next test sets them up; the 60 ms sleep gives the threads time to
     * see the flags.
     */
    @AfterEach
    void stopLoops() throws Exception {
        // A large gameOverFrames ends a running GameLoop, and leaving the title screen ends RenderLoop.
        EvvovoGame.gameOverFrames = 10000;
        EvvovoGame.waitingToStart = false;
        Thread.sleep(60);
    }

    /**
     * Polls every 10 ms for up to 300 tries, about three seconds, then asserts, so a condition
     * that never holds fails instead of hanging.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for(int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void titleScreenShimmersAndEnterStartsTheGame() throws Exception {
        Play.title(false, false);
        // The start image's middle row: 100 px below the middle of the 900 px buffer, y 550.
        int y = 900 / 2 + 100;
        // RenderLoop clears and redraws the buffer each frame, so the logo and the shimmer are
        // looked for together.
        waitFor(() -> {
            // A logo pixel, expected in exactly this colour once the logo is drawn.
            if(EvvovoGame.backBuffer.getRGB(600, 150) != new Color(255, 200, 0).getRGB()) return false;
            for(int x = 450; x < 750; x++){
                Color c = new Color(EvvovoGame.backBuffer.getRGB(x, y));
                // A shimmer pixel is taken to be full blue with equal, non-zero red and green; one
                // such pixel anywhere in x 450 to 749 is enough.
                if(c.getBlue() == 255 && c.getRed() > 0 && c.getRed() == c.getGreen()) return true;
            }
            return false;
        });

        Play.release(KeyEvent.VK_ENTER);
        // Enter leaves the title at once, but the aliens come from a running loop, so that check
        // polls.
        assertFalse(EvvovoGame.waitingToStart);
        waitFor(() -> EvvovoGame.aliens.size() > 0);
    }

    @Test
    void clickOnTheStartImageStartsTheGame() throws Exception {
        Play.title(false, false);
        // The click comes from a null-layout panel that holds the label at (8, 30), so the
        // listener has to convert the point into label coordinates before testing it.
        JPanel frame = new JPanel(null);
        frame.add(EvvovoGame.frameLabel);
        EvvovoGame.frameLabel.setBounds(8, 30, 1200, 900);
        PlayButtonListener listener = new PlayButtonListener();
        try {
            // The start image spans x 450 to 749 and y 500 to 599 of the label.
            listener.mouseClicked(new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, 0, 0, 8 + 600, 30 + 605, 1, false));
            assertTrue(EvvovoGame.waitingToStart);
            // Ten pixels higher, y is 95, inside the image, and the click starts the game.
            listener.mouseClicked(new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, 0, 0, 8 + 600, 30 + 595, 1, false));
            assertFalse(EvvovoGame.waitingToStart);
        } finally {
            frame.remove(EvvovoGame.frameLabel);
            EvvovoGame.frameLabel.setBounds(0, 0, 1200, 900);
        }
    }

    @Test
    void shipTurnsThrustsFiresAndDies() throws Exception {
        Play.start(false, false);
        Sprite ship = EvvovoGame.playerShip;
        Play.press(KeyEvent.VK_A);
        Play.frame();
        // One frame with A held turns the ship pi/32 anticlockwise from facing up.
        assertEquals(-Math.PI / 2 - Math.PI / 32, ship.angle, 1e-6);
        Play.release(KeyEvent.VK_A);
        // Facing straight up again so thrust acts along y alone.
        ship.angle = -Math.PI / 2;
        Play.press(KeyEvent.VK_UP);
        Play.frame();
        // One frame of thrust from rest adds 0.5 px a frame upward, which is -0.5 in screen y.
        assertEquals(-0.5, ship.velocity.y, 1e-9);
        // Flame colour is expected 25 px below the screen centre, behind the upward-facing ship.
        assertEquals(new Color(255, 80, 0).getRGB(), EvvovoGame.backBuffer.getRGB(600, 450 + 25));
        Play.release(KeyEvent.VK_UP);

        // Firing happens on release of F, and once.
        Play.release(KeyEvent.VK_F);
        assertEquals(1, EvvovoGame.playerBullets.size());
        Sprite bullet = EvvovoGame.playerBullets.get(0);
        // An alien 20 px above the bullet, close enough to overlap it, so the frame's collision
        // pass removes both and counts a kill.
        EvvovoGame.aliens.add(Play.at(EvvovoGame.alienImage, bullet.getCenter().x, bullet.getCenter().y - 20, 0, 0));
        Play.frame();
        assertEquals(1, EvvovoGame.kills);
        assertTrue(EvvovoGame.aliens.isEmpty() && EvvovoGame.playerBullets.isEmpty());

        // With no shield, an alien on the ship ends a single-player game.
        EvvovoGame.aliens.add(Play.at(EvvovoGame.alienImage, ship.getCenter().x, ship.getCenter().y, 0, 0));
        EvvovoGame.resolveCollisions();
        assertTrue(EvvovoGame.playerDead && EvvovoGame.gameOver);
        // Three debris pieces, and the explosion counter at 0 right after the death.
        assertEquals(3, EvvovoGame.debris.size());
        assertEquals(0, EvvovoGame.explosionTicks);
    }

    @Test
    void shieldPickupGivesInvulnerability() throws Exception {
        Play.start(false, false);
        EvvovoGame.spawnPowerUp();
        // Moved onto the ship and stopped, so the next collision pass picks it up.
        EvvovoGame.powerUp.position = EvvovoGame.playerShip.position;
        EvvovoGame.powerUp.velocity = Vector2D.ZERO;
        EvvovoGame.resolveCollisions();
        assertNull(EvvovoGame.powerUp);
        // Picking it up consumes it and sets the shield to 432 frames.
        assertEquals(432, EvvovoGame.playerInvulnTicks);

        EvvovoGame.aliens.add(Play.at(EvvovoGame.alienImage, 600, 450, 0, 0));
        Play.frame();
        assertFalse(EvvovoGame.playerDead);
        // The frame's update takes one tick off, and the alien on the ship does no harm meanwhile.
        assertEquals(431, EvvovoGame.playerInvulnTicks);
        // The remaining 431 updates use up the shield, after which the same alien kills the ship.
        for(int i = 0; i < 431; i++) EvvovoGame.updateGame();
        EvvovoGame.resolveCollisions();
        assertTrue(EvvovoGame.playerDead);
    }

    @Test
    void computerPlayerAimsFiresAndIgnoresKeys() throws Exception {
        Play.start(true, false);
        // With the computer flying in single-player mode, the arrow keys are ignored.
        Play.press(KeyEvent.VK_LEFT);
        assertFalse(EvvovoGame.turnLeftHeld);

        // An alien 200 px right of the ship's centre, so the ship must turn right from facing up.
        Sprite alien = Play.at(EvvovoGame.alienImage, 800, 450, 0, 0);
        EvvovoGame.aliens.add(alien);
        Autopilot.planMoves();
        assertTrue(EvvovoGame.turnRightHeld);
        // Stops as soon as a bullet exists; turning pi/2 at pi/32 a frame takes 16 of the 40
        // frames allowed.
        for(int i = 0; i < 40 && EvvovoGame.playerBullets.isEmpty(); i++){
            EvvovoGame.updateGame();
            Autopilot.planMoves();
        }
        assertEquals(0, EvvovoGame.playerShip.angle, 1e-9);
        assertEquals(1, EvvovoGame.playerBullets.size());
        // The target keeps a reference to the very bullet fired at it.
        assertTrue(alien.firedUpon);
        assertSame(EvvovoGame.playerBullets.get(0), alien.missile);
    }

    @Test
    void multiplayerStartsTwoShipsOnTheirOwnKeys() throws Exception {
        Play.start(false, true);
        // The ships start a third of the 1200 px width in from each side.
        assertEquals(400, EvvovoGame.playerShip.getCenter().x, 1e-9);
        assertEquals(800, EvvovoGame.opponentShip.getCenter().x, 1e-9);
        // W drives the player and the left arrow the opponent, each on its own flags.
        Play.press(KeyEvent.VK_W);
        Play.press(KeyEvent.VK_LEFT);
        assertTrue(EvvovoGame.thrustHeld && EvvovoGame.opponentTurnLeftHeld);
        assertFalse(EvvovoGame.opponentThrustHeld || EvvovoGame.turnLeftHeld);
        // C fires from the player, left of centre, then slash from the opponent, right of centre,
        // so the bullets are listed in that order.
        Play.release(KeyEvent.VK_C);
        Play.release(KeyEvent.VK_SLASH);
        assertEquals(2, EvvovoGame.playerBullets.size());
        assertTrue(EvvovoGame.playerBullets.get(0).getCenter().x < 600 && EvvovoGame.playerBullets.get(1).getCenter().x > 600);

        // Losing the player alone does not end a two-player game.
        EvvovoGame.aliens.add(Play.at(EvvovoGame.alienImage, 400, 450, 0, 0));
        EvvovoGame.resolveCollisions();
        assertTrue(EvvovoGame.playerDead);
        assertFalse(EvvovoGame.gameOver);
        // Four kills after the death bring the player back.
        for(int i = 0; i < 4; i++) EvvovoGame.registerKill();
        assertFalse(EvvovoGame.playerDead);

        // Aliens on both ships: once both are dead the game is over.
        EvvovoGame.aliens.add(Play.at(EvvovoGame.alienImage, 400, 450, 0, 0));
        EvvovoGame.aliens.add(Play.at(EvvovoGame.alienImage, 800, 450, 0, 0));
        EvvovoGame.resolveCollisions();
        assertTrue(EvvovoGame.gameOver);
    }

    @Test
    void typedCheatsGiveRapidFireAndInvincibility() throws Exception {
        Play.start(false, false);
        Play.type("jordan is cool");
        assertTrue(EvvovoGame.rapidFire);
        Play.press(KeyEvent.VK_F);
        EvvovoGame.updateGame();
        EvvovoGame.updateGame();
        assertEquals(2, EvvovoGame.playerBullets.size());

        EvvovoGame.typedText = "";
        Play.type("jordan is the best");
        EvvovoGame.updateGame();
        assertTrue(EvvovoGame.playerInvulnTicks > 0 && EvvovoGame.opponentInvulnTicks > 0);
        EvvovoGame.aliens.add(Play.at(EvvovoGame.alienImage, 600, 450, 0, 0));
        EvvovoGame.resolveCollisions();
        assertFalse(EvvovoGame.playerDead);
    }

    @Test
    void enterOrEscapeGoesBackToTheTitleScreen() throws Exception {
        Play.start(false, false);
        Vector2D star = EvvovoGame.stars[0];
        EvvovoGame.aliens.add(Play.at(EvvovoGame.alienImage, 100, 100, 1, 1));
        EvvovoGame.playerShip.velocity = new Vector2D(3, 0);
        Play.release(KeyEvent.VK_ESCAPE);
        assertTrue(EvvovoGame.waitingToStart);
        assertTrue(EvvovoGame.aliens.isEmpty());
        assertEquals(0, EvvovoGame.playerShip.velocity.length());
        assertNotSame(star, EvvovoGame.stars[0]);

        EvvovoGame.waitingToStart = false;
        EvvovoGame.gameOver = true;
        Play.release(KeyEvent.VK_ENTER);
        assertTrue(EvvovoGame.waitingToStart);
        assertFalse(EvvovoGame.gameOver);
    }
}
