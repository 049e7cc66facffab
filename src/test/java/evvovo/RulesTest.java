/*
 * Pins the game's physics rules by placing sprites by hand and calling resolveCollisions,
 * registerKill, GameLoop.run or Sprite.update directly. Bullets, ships and debris bounce below the
 * break speed and break above it, debris and aliens destroy each other, a dead ship returns after
 * four kills, keys switch with the mode, aliens spawn on a fixed period, and sprites wrap and
 * collide by half-diagonals. Play.start sets up each game, while the last test needs only the
 * images.
 */
package evvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class RulesTest {

    @Test
    void bulletsFasterThanBreakSpeedDestroyAndSlowerOnesBounce() throws Exception {
        Play.start(false, false);
        Sprite alien = Play.at(EvvovoGame.alienImage, 200, 200, 0, 0);
        EvvovoGame.aliens.add(alien);
        // 20 px left of the alien at 4 px a frame, under the break speed of 5 that Play.title
        // sets, so it bounces: the bullet reverses and the alien is pushed right.
        EvvovoGame.playerBullets.add(Play.at(EvvovoGame.bulletImage, 180, 200, 4, 0));
        EvvovoGame.resolveCollisions();
        assertEquals(1, EvvovoGame.aliens.size());
        assertTrue(EvvovoGame.playerBullets.get(0).velocity.x < 0 && alien.velocity.x > 0);
        // At 6, over 5, the same hit destroys both and counts a kill.
        EvvovoGame.playerBullets.set(0, Play.at(EvvovoGame.bulletImage, 180, 200, 6, 0));
        EvvovoGame.resolveCollisions();
        assertTrue(EvvovoGame.aliens.isEmpty() && EvvovoGame.playerBullets.isEmpty());
        assertEquals(1, EvvovoGame.kills);

        Sprite ship = EvvovoGame.playerShip;
        // A slow bullet against the ship at rest at (600, 450) only pushes it right.
        EvvovoGame.playerBullets.add(Play.at(EvvovoGame.bulletImage, 580, 450, 4, 0));
        EvvovoGame.resolveCollisions();
        assertFalse(EvvovoGame.playerDead);
        assertTrue(ship.velocity.x > 0);
        // The bullet is given 6 plus the ship's new speed, so it closes on the ship at 6, over the
        // break speed.
        EvvovoGame.playerBullets.set(0, Play.at(EvvovoGame.bulletImage, 580, 450, 6 + ship.velocity.x, 0));
        EvvovoGame.resolveCollisions();
        assertTrue(EvvovoGame.playerDead && EvvovoGame.playerBullets.isEmpty());
        // The broken ship leaves three pieces.
        assertEquals(3, EvvovoGame.debris.size());

        EvvovoGame.debris.clear();
        Sprite piece = Play.at(EvvovoGame.shipFrag1Image, 200, 700, 0, 0);
        EvvovoGame.debris.add(piece);
        // Debris obeys the same rule: a slow hit pushes it, a closing speed of 6 breaks it and
        // counts as a kill.
        EvvovoGame.playerBullets.add(Play.at(EvvovoGame.bulletImage, 190, 700, 4, 0));
        EvvovoGame.resolveCollisions();
        assertEquals(1, EvvovoGame.debris.size());
        assertTrue(piece.velocity.x > 0);
        EvvovoGame.playerBullets.set(0, Play.at(EvvovoGame.bulletImage, 190, 700, 6 + piece.velocity.x, 0));
        EvvovoGame.resolveCollisions();
        assertTrue(EvvovoGame.debris.isEmpty() && EvvovoGame.playerBullets.isEmpty());
        assertEquals(2, EvvovoGame.kills);
    }

    @Test
    void debrisAndAlienDestroyEachOther() throws Exception {
        Play.start(false, false);
        EvvovoGame.debris.add(Play.at(EvvovoGame.shipFrag1Image, 200, 200, 0, 0));
        // Overlapping debris and alien, both at rest, still destroy each other and count one kill.
        EvvovoGame.aliens.add(Play.at(EvvovoGame.alienImage, 210, 200, 0, 0));
        EvvovoGame.resolveCollisions();
        assertTrue(EvvovoGame.debris.isEmpty() && EvvovoGame.aliens.isEmpty());
        assertEquals(1, EvvovoGame.kills);
    }

    @Test
    void shipsBounceBelowBreakSpeedAndBothBreakAbove() throws Exception {
        Play.start(false, true);
        Sprite player = EvvovoGame.playerShip, opponent = EvvovoGame.opponentShip;
        // The player 30 px left of the opponent, closing at 2: they bounce, and the player ends
        // slower along x than the opponent.
        player.position = opponent.position.subtract(new Vector2D(30, 0));
        player.velocity = new Vector2D(2, 0);
        EvvovoGame.resolveCollisions();
        assertFalse(EvvovoGame.playerDead || EvvovoGame.opponentDead);
        assertTrue(player.velocity.x < opponent.velocity.x);

        // Closing at 6 breaks both ships, three pieces each, and ends the two-player game.
        player.velocity = new Vector2D(6, 0);
        opponent.velocity = Vector2D.ZERO;
        EvvovoGame.resolveCollisions();
        assertTrue(EvvovoGame.playerDead && EvvovoGame.opponentDead && EvvovoGame.gameOver);
        assertEquals(6, EvvovoGame.debris.size());
    }

    @Test
    void respawnWaitsForFourKillsAfterTheLatestDeath() throws Exception {
        Play.start(false, true);
        // An alien on the opponent's starting centre at (800, 450).
        EvvovoGame.aliens.add(Play.at(EvvovoGame.alienImage, 800, 450, 0, 0));
        EvvovoGame.resolveCollisions();
        assertTrue(EvvovoGame.opponentDead);
        // Three kills are not enough; the fourth brings the opponent back at its start.
        for(int i = 0; i < 3; i++) EvvovoGame.registerKill();
        assertTrue(EvvovoGame.opponentDead);
        EvvovoGame.registerKill();
        assertFalse(EvvovoGame.opponentDead);
        assertEquals(800, EvvovoGame.opponentShip.getCenter().x, 1e-9);
    }

    @Test
    void keysFollowTheMode() throws Exception {
        Play.start(false, false);
        Play.press(KeyEvent.VK_LEFT);
        assertTrue(EvvovoGame.turnLeftHeld);
        Play.release(KeyEvent.VK_LEFT);
        // Releasing clears the held flag.
        assertFalse(EvvovoGame.turnLeftHeld);
        Play.press(KeyEvent.VK_SPACE);
        assertTrue(EvvovoGame.thrustHeld);

        // With the computer flying the player, Space and F go to the opponent.
        Play.start(true, true);
        Play.press(KeyEvent.VK_SPACE);
        assertTrue(EvvovoGame.opponentThrustHeld);
        assertFalse(EvvovoGame.thrustHeld);
        // F fires from the opponent, right of centre.
        Play.release(KeyEvent.VK_F);
        assertEquals(1, EvvovoGame.playerBullets.size());
        assertTrue(EvvovoGame.playerBullets.get(0).getCenter().x > 600);
    }

    @Test
    void gameLoopSpawnsAnAlienEverySpawnRatePlusOneFrames() throws Exception {
        Play.start(false, false);
        // A rate of 4 spawns every 5 frames, so the ten frames left hold two spawns.
        EvvovoGame.alienSpawnRate = 4;
        // After game over the loop runs until the counter reaches 180, here ten frames.
        EvvovoGame.gameOver = true;
        EvvovoGame.gameOverFrames = 170;
        // Runs on the test thread and returns once the counter reaches 180.
        new GameLoop().run();
        assertEquals(2, EvvovoGame.aliens.size());
    }

    @Test
    void spritesWrapAtTheEdgesAndCollideWithinTheirHalfDiagonals() throws Exception {
        Play.load();
        // Centre 1215 puts the 40 px alien's left edge at 1195; moving 10 takes it to 1205, past
        // 1200, so it wraps to -40, just off the left side.
        Sprite alien = Play.at(EvvovoGame.alienImage, 1215, 450, 10, 0);
        alien.update(1200, 900);
        assertEquals(-40, alien.position.x, 1e-9);
        alien.velocity = new Vector2D(0, -10);
        // Top at -35 moving up 10 reaches -45, beyond -40, so it wraps to y 900 at the bottom.
        alien.position = new Vector2D(100, -35);
        alien.update(1200, 900);
        assertEquals(900, alien.position.y, 1e-9);

        // Two 40 px aliens touch when their centres are closer than 40 * sqrt(2).
        Sprite a = Play.at(EvvovoGame.alienImage, 100, 100, 0, 0);
        // 40 * sqrt(2) is about 56.57, so centres 56 apart touch and 57 apart do not.
        assertTrue(a.collidesWith(Play.at(EvvovoGame.alienImage, 156, 100, 0, 0)));
        assertFalse(a.collidesWith(Play.at(EvvovoGame.alienImage, 157, 100, 0, 0)));
    }
}
