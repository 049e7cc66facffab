/*
 * Checks the computer player's steering by setting up a game with Play.start, with the computer
 * flying, and then running Autopilot.planMoves once or more and reading back the held-key flags it
 * leaves; the last test scores Maneuver objects directly, with no game set up.
 */
package evvovo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AutopilotTest {

    /**
     * True when planMoves has left any of the player's three movement flags set.
     */
    static boolean acting() {
        return EvvovoGame.thrustHeld || EvvovoGame.turnLeftHeld || EvvovoGame.turnRightHeld;
    }

    @Test
    void dodgesABulletComingLevelAtTheShip() throws Exception {
        Play.start(true, false);
        // A bullet centred at (450, 450) heading right at 8 px a frame, level with the ship's
        // centre at (600, 450).
        EvvovoGame.playerBullets.add(Play.at(EvvovoGame.bulletImage, 450, 450, 8, 0));
        Autopilot.planMoves();
        assertTrue(acting());
    }

    @Test
    void steersBackFromAnEdgeUnlessAlreadyHeadingInward() throws Exception {
        Play.start(true, false);
        // Near the left edge while facing up (-pi/2), so the inward heading, angle 0, is a turn to
        // the right.
        EvvovoGame.playerShip.position = new Vector2D(80, 430);
        Autopilot.planMoves();
        assertTrue(EvvovoGame.turnRightHeld);
        EvvovoGame.playerShip.angle = 0;
        Autopilot.planMoves();
        assertTrue(EvvovoGame.thrustHeld);

        // Already drifting right, away from the edge, so no key is expected to be held.
        EvvovoGame.playerShip.velocity = new Vector2D(1, 0);
        Autopilot.planMoves();
        assertFalse(acting());
    }

    @Test
    void maneuverCostsRankFireDodgeAndMove() {
        Maneuver fire = new Maneuver("fire");
        fire.turnSteps = 3;
        fire.distance = 20;
        Maneuver dodge = new Maneuver("dodge");
        dodge.timeToImpact = 95;
        Maneuver move = new Maneuver("move");
        move.turnSteps = 3;
        Maneuver other = new Maneuver("wait");
        other.turnSteps = 3;
        // The expected ranking: fire at 23, a dodge with 95 frames to impact at 9, a move at 53,
        // and an unrecognised kind at 0 despite its turn steps.
        for(Maneuver m : new Maneuver[]{fire, dodge, move, other}) m.evaluate();
        assertEquals(23, fire.cost);
        assertEquals(9, dodge.cost);
        assertEquals(53, move.cost);
        assertEquals(0, other.cost);
    }
}
