/*
 * Runs a one-window arcade shooter in which one ship, or two in multiplayer, turn, thrust and fire
 * among drifting aliens, shield power-ups and broken ship debris. main shows a settings dialog,
 * loads images and clips, sizes a back buffer to the maximized frame and calls resetGame, which
 * rebuilds the round state and starts a RenderLoop thread; startGame later records the clock and
 * starts a GameLoop thread. The per-tick methods share the static fields: updateGame turns held
 * input into angle and velocity changes, moveObjects advances every sprite, resolveCollisions
 * destroys or bounces whatever touches, and renderFrame draws everything into backBuffer and hands
 * it to frameLabel. Bullet hits and ship-on-ship contact destroy only above breakSpeed and bounce
 * otherwise, and each broken ship leaves three debris fragments that go on colliding.
 */
package evvovo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Keeps all game state in static fields, so every method works on one shared game and no instance
 * is ever needed.
 */
public class EvvovoGame {

  /**
   * These are defaults only; main overwrites both with the maximized frame's inner size before the
   * back buffer and the stars are created.
   */
  static int screenWidth = 1900;
  static int screenHeight = 1000;

  static JFrame mainFrame;
  /**
   * Shows backBuffer as an ImageIcon; renderFrame sets a fresh icon on every frame.
   */
  static JLabel frameLabel;

  // Back buffer where frames' graphics are built before rendering
  static BufferedImage backBuffer;

  /**
   * Describes 40000 Hz, 8-bit, mono, signed, little-endian samples.
   */
  static final AudioFormat audioFormat = new AudioFormat(40000, 8, 1, true, false);
  /**
   * Drawing context of backBuffer; main turns on antialiasing for both shapes and text.
   */
  static Graphics2D backGraphics;

  /**
   * Both are null until resetGame runs, and opponentShip is only built in multiplayer, so each use
   * of it here sits behind a multiplayer check or is reached only through one.
   */
  static Sprite playerShip = null;
  static Sprite opponentShip = null;

  // Flags representing player's control state
  static boolean thrustHeld = false;
  static boolean turnLeftHeld = false;
  static boolean turnRightHeld = false;

  /**
   * Opponent counterparts of the player's held-control flags, read by updateGame for turning and
   * thrust and by renderFrame for the flames.
   */
  static boolean opponentThrustHeld = false;
  static boolean opponentTurnLeftHeld = false;
  static boolean opponentTurnRightHeld = false;

  // Hostile UFOs
  static ArrayList<Sprite> aliens = new ArrayList<Sprite>(0);
  // Player's bullets: both player and opponent can fire
  static ArrayList<Sprite> playerBullets = new ArrayList<Sprite>(0);
  // Debris left over from broken ships
  static ArrayList<Sprite> debris = new ArrayList<Sprite>(0);

  // Starfield background
  static final Vector2D[] stars = new Vector2D[200];
  /**
   * Parallel to stars: one grey level from 0 to 255 for each star.
   */
  static final int[] starBrightness = new int[stars.length];

  /**
   * Loaded once in main, where any read that throws ends the program.
   */
  static BufferedImage bulletImage = null;
  static BufferedImage alienImage = null;
  static BufferedImage explosionImage = null;
  static BufferedImage deathImage = null;
  static BufferedImage startImage = null;
  static BufferedImage logoImage = null;
  static BufferedImage shipImage = null;
  static BufferedImage flames1Image = null;
  static BufferedImage flames2Image = null;
  static BufferedImage flames3Image = null;
  static BufferedImage flamesStart1Image = null;
  static BufferedImage flamesStart2Image = null;
  static BufferedImage shipFrag1Image = null;
  static BufferedImage shipFrag2Image = null;
  static BufferedImage shipFrag3Image = null;
  static BufferedImage shieldImage = null;
  static BufferedImage bulletFire1Image = null;
  static BufferedImage bulletFire2Image = null;

  /**
   * Each clip is opened once in main and rewound on every play.
   */
  static Clip screamClip;
  static Clip explosionClip;
  static Clip laserClip;

  static Clip upgradeClip;

  /**
   * Twenty explosion fragments that explodeAt replaces all together; after resetGame the slots are
   * null until the first explosion, which is why they are only touched while explosionTicks is
   * below 20.
   */
  static Sprite[] explosions = new Sprite[20];
  /**
   * Null whenever no power-up is on screen.
   */
  static Sprite powerUp = null;

  static long fpsElapsed = 0;
  /**
   * renderFrame recomputes the FPS text only on frames where this equals 4.
   */
  static byte frameCounter = 0;
  static String fpsText = "FPS: --";
  static String typedText = "";

  /**
   * While set, updateGame pins both shield counters high on every tick.
   */
  static boolean invincible = false;

  /**
   * Relative speed, in pixels per frame, that a bullet hit or ship contact must strictly exceed to
   * destroy instead of bounce; an equal speed still bounces.
   */
  static int breakSpeed = 5;
  /**
   * Counts aliens and debris destroyed, including those destroyed by debris rather than bullets.
   */
  static int kills = 0;
  static long startTime = 0;

  static boolean playerDead = false;
  static boolean gameOver = false;
  static boolean opponentDead = false;
  static boolean waitingToStart = true;
  /**
   * Frames since the last explodeAt; fragments move and draw only while this is below 20, so 10000
   * keeps them hidden.
   */
  static int explosionTicks = 1000;
  /**
   * Kills made while one multiplayer ship is down; the fourth brings it back.
   */
  static int respawnKills = 0;
  static int gameOverFrames = 0;
  static long lastFrameTime = 10000;

  /**
   * Frames drawn with thrust held, used to pick the flame image; among these methods only
   * resetGame sets it back to 0.
   */
  static int thrustFrame = 0;
  static int opponentThrustFrame = 0;

  static int alienSpawnRate = 20;
  static int alienMoveSpeed = 6;
  static long keyIdleFrames = 100000;

  static boolean multiplayer = false;
  static boolean computerPlayer = false;
  static boolean fireHeld = false;
  static boolean rapidFire;
  static boolean opponentFireHeld;

  static boolean retroFiring = false;
  static boolean opponentRetroFiring = false;

  /**
   * Remaining shield frames for each ship; at 0 the ship can be destroyed and can collect a
   * power-up's effect again.
   */
  static int playerInvulnTicks = 0;
  static int opponentInvulnTicks = 0;

  /**
   * Phase of the shield ring animation, stepped by 7 and wrapped in renderFrame.
   */
  static int pulseTick = 0;


  public static void main( String[] argumentStrings ) {
    // Turns off Java2D's DirectDraw pipeline before any window exists.
    System.setProperty("sun.java2d.noddraw", "true");
    try {
      // If the system look and feel cannot be set, the exception is ignored and the default look
      // stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch( Exception ex ) {
    }

        //Configuration Dialog
        JCheckBox computerBox = new JCheckBox("Computer Player");
        computerBox.setPreferredSize(new Dimension(260, 30));
        JCheckBox multiplayerBox = new JCheckBox("Multiplayer");
        multiplayerBox.setPreferredSize(new Dimension(260, 30));
        multiplayerBox.setSelected(false);
        JLabel spawnRateLabel = new JLabel("Alien spawn rate (frames between spawn): ");
        spawnRateLabel.setPreferredSize(new Dimension(260, 20));
        JTextField spawnRateField = new JTextField("20");
        spawnRateField.setPreferredSize(new Dimension(200, 30));
        JLabel moveSpeedLabel = new JLabel("Alien move speed (pixels per frame): ");
        moveSpeedLabel.setPreferredSize(new Dimension(260, 20));
        JTextField moveSpeedField = new JTextField("6");
        moveSpeedField.setPreferredSize(new Dimension(200, 30));
        JLabel breakSpeedLabel = new JLabel("Minimum break speed (pixels per frame): ");
        breakSpeedLabel.setPreferredSize(new Dimension(260, 20));
        JTextField breakSpeedField = new JTextField("5");
        breakSpeedField.setPreferredSize(new Dimension(200, 30));

        JPanel panel = new JPanel();

        panel.setPreferredSize(new Dimension(260, 260));
        panel.add(computerBox);
        panel.add(multiplayerBox);
        panel.add(spawnRateLabel);
        panel.add(spawnRateField);
        panel.add(moveSpeedLabel);
        panel.add(moveSpeedField);
        panel.add(breakSpeedLabel);
        panel.add(breakSpeedField);

        // Blocks until the dialog closes; any answer but OK quits before a window or resource is
        // created.
        int dialogResult = JOptionPane.showConfirmDialog(null,
                panel,
                "Evvovo Settings",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        if(dialogResult != JOptionPane.OK_OPTION) System.exit(0);

        computerPlayer = computerBox.isSelected();
        multiplayer = multiplayerBox.isSelected();

        // Only the first 9 characters are parsed, which keeps any all-digit entry below
        // Integer.MAX_VALUE, so '1234567890' is read as 123456789; text that is not a number keeps
        // the default and prints a message.
        try { alienSpawnRate = Integer.parseInt(spawnRateField.getText().substring(0, Math.min(9, spawnRateField.getText().length()))); } catch(Exception ex) { printLine("FAILED TO PARSE FREQUENCY"); }
        try { alienMoveSpeed = Integer.parseInt(moveSpeedField.getText().substring(0, Math.min(9, moveSpeedField.getText().length()))); } catch(Exception ex) { printLine("FAILED TO PARSE SPEED"); }
        try { breakSpeed = Integer.parseInt(breakSpeedField.getText().substring(0, Math.min(9, breakSpeedField.getText().length()))); } catch(Exception ex) { printLine("FAILED TO PARSE BREAK SPEED"); }

    mainFrame = new JFrame( "Evvovo" );
    mainFrame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

    try { //load all images and sounds from the bundled resources
      // A resource that cannot be found or read throws here, and the catch below prints the trace
      // and exits.
      shipImage = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/shipImage.png"));
      alienImage = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/alienImage.png"));
      bulletImage = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/bulletImage.png"));
      explosionImage = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/explosionImage.png"));
      startImage = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/startImage.png"));
      deathImage = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/deathImage.png"));
      logoImage = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/logoImage.png"));
      flames1Image = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/flames1.png"));
      flames2Image = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/flames2.png"));
      flames3Image = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/flames3.png"));
      flamesStart1Image = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/flamesStart1.png"));
      flamesStart2Image = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/flamesStart2.png"));
      shipFrag1Image = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/shipFrag1.png"));
      shipFrag2Image = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/shipFrag2.png"));
      shipFrag3Image = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/shipFrag3.png"));
      shieldImage = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/shieldImage.png"));
      bulletFire1Image = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/bulletFire1.png"));
      bulletFire2Image = ImageIO.read(EvvovoGame.class.getResourceAsStream("resources/bulletFire2.png"));

      AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(EvvovoGame.class.getResource("resources/Wilhelm scream.wav"));
      AudioInputStream audioInputStream1 = AudioSystem.getAudioInputStream(EvvovoGame.class.getResource("resources/Missile explosion.wav"));
      AudioInputStream audioInputStream2 = AudioSystem.getAudioInputStream(EvvovoGame.class.getResource("resources/Laser gun.wav"));
      AudioInputStream audioInputStream3 = AudioSystem.getAudioInputStream(EvvovoGame.class.getResource("resources/Upgrade.wav"));

      // Each clip is opened from its stream so it can later be stopped, rewound and started again.
      screamClip = AudioSystem.getClip();
      screamClip.open(audioInputStream);

      explosionClip = AudioSystem.getClip();
      explosionClip.open(audioInputStream1);

      laserClip = AudioSystem.getClip();
      laserClip.open(audioInputStream2);

      upgradeClip = AudioSystem.getClip();
      upgradeClip.open(audioInputStream3);

    }
    catch ( Exception e ) { e.printStackTrace(); System.exit( 0 ); }

    frameLabel = new JLabel();
    mainFrame.add( frameLabel );

    // Create start-up window, then maximize it
    mainFrame.setPreferredSize( new Dimension( 800, 600 ) );
    mainFrame.setSize( mainFrame.getPreferredSize() );
    mainFrame.setExtendedState( JFrame.MAXIMIZED_BOTH );

    mainFrame.setVisible( true );

    // Drawing area is the maximized frame minus its insets
    screenWidth = mainFrame.getWidth() - (mainFrame.getInsets().right) - (mainFrame.getInsets().left);
    screenHeight = mainFrame.getHeight() - (mainFrame.getInsets().top) - (mainFrame.getInsets().bottom);
    // The buffer is opaque RGB and exactly the drawing area, so the star coordinates, generated
    // below these bounds, are valid for setRGB.
    backBuffer = new BufferedImage( screenWidth, screenHeight, BufferedImage.TYPE_INT_RGB );
    backGraphics = (Graphics2D)backBuffer.getGraphics();
    backGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    backGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    frameLabel.setIcon( new ImageIcon( backBuffer ) );

    // Listeners are attached after the first round is built, so key and mouse events only arrive
    // once ship objects exist.
    resetGame();

    mainFrame.addKeyListener( new KeyHandler() );
    mainFrame.addMouseListener(new PlayButtonListener());
  }

  /**
   * Returns every flag, counter and list to a waiting-to-start state, re-rolls the starfield,
   * rebuilds the ships and starts a new RenderLoop thread on each call; it does not start a
   * GameLoop, which startGame does.
   */
  static void resetGame() {
    waitingToStart = true;
    playerDead = false;
    opponentDead = false;
    turnRightHeld = false;
    turnLeftHeld = false;
    thrustHeld = false;
    opponentTurnRightHeld = false;
    opponentTurnLeftHeld = false;
    opponentThrustHeld = false;
    retroFiring = false;
    opponentRetroFiring = false;
    thrustFrame = 0;
    opponentThrustFrame = 0;
    kills = 0;
    pulseTick = 0;
    playerInvulnTicks = 0;
    opponentInvulnTicks = 0;
    powerUp = null;
    gameOver = false;
    // A large count ends a running GameLoop. startGame sets it back to 0 for the next one.
    gameOverFrames = 10000;
    rapidFire = false;
    invincible = false;
    fireHeld = false;
    opponentFireHeld = false;

    keyIdleFrames = 100000;
    fpsElapsed = 0;

    //generate stars
    for(int i = 0; i < stars.length; i++) {
      // Each star lands in [0, screenWidth) by [0, screenHeight), inside the back buffer.
      stars[i] = new Vector2D(Math.random() * screenWidth, Math.random() * screenHeight);
      starBrightness[i] = (int)(Math.random() * 255);
    }

    // Generate player ship
    if(multiplayer) {
        // Multiplayer places the ships at one third and two thirds of the width and the single
        // ship in the middle, all centred vertically; with width 1900 and a 64-pixel-wide image, x
        // is 633 - 32 = 601 and 1266 - 32 = 1234.
        Vector2D p1pos = new Vector2D(screenWidth / 3 - shipImage.getWidth() / 2, screenHeight / 2 - shipImage.getHeight() / 2);
        Vector2D p2pos = new Vector2D((screenWidth / 3) * 2 - shipImage.getWidth() / 2, screenHeight / 2 - shipImage.getHeight() / 2);
        // Size is width by width, so the ship's box is square whatever the image height; angle
        // -PI/2 gives the heading (cos, sin) = (0, -1), which points up on screen.
        playerShip = new Sprite(p1pos, new Vector2D(shipImage.getWidth(), shipImage.getWidth()), Vector2D.ZERO, -Math.PI/2,0.0, shipImage);
        opponentShip = new Sprite(p2pos, new Vector2D(shipImage.getWidth(), shipImage.getWidth()), Vector2D.ZERO, -Math.PI/2,0.0, shipImage);
    }
    else {
        Vector2D pos = new Vector2D(screenWidth / 2 - shipImage.getWidth() / 2, screenHeight / 2 - shipImage.getHeight() / 2);
        playerShip = new Sprite(pos, new Vector2D(shipImage.getWidth(), shipImage.getWidth()), Vector2D.ZERO, -Math.PI/2,0.0, shipImage);
    }


    // The computer player is handed the new ship on every reset, since the previous Sprite is
    // replaced above.
    if(computerPlayer) Autopilot.player = playerShip;

    aliens.clear();
    playerBullets.clear();
    debris.clear();

    // Set before the array is replaced with nulls, so moveObjects and renderFrame leave the empty
    // slots alone.
    explosionTicks = 10000;
    explosions = new Sprite[20];

    try { Thread.sleep(100); } catch(Exception ex) { }
    startRenderLoop();
  }

  static void startRenderLoop() {
    new Thread(new RenderLoop()).start();
  }

  /**
   * Starts a round on top of the board resetGame built: gameOverFrames goes to 0, startTime feeds
   * the time display, and a GameLoop thread is started.
   */
  static void startGame() {
    explosionTicks = 10000;
    gameOverFrames = 0;
    startTime = System.currentTimeMillis();
    waitingToStart = false;
    new Thread(new GameLoop()).start();
  }

  // Spawns a drifting shield power-up that grants temporary protection
  static void spawnPowerUp() {
    // Each velocity component is in [-0.5, 0.5) times alienMoveSpeed, so at speed 6 each axis
    // moves under 3 pixels per frame; the last number passed is in [-0.05, 0.05).
    Vector2D pos = new Vector2D(Math.random() * screenWidth, Math.random() * screenHeight);
    Vector2D vel = new Vector2D( Math.random() - 0.5, Math.random() - 0.5 ).scale( alienMoveSpeed);
    powerUp = new Sprite(pos, new Vector2D(shieldImage.getWidth(), shieldImage.getHeight()), vel, Math.random() * 3.14, Math.random()*0.1 - 0.05 , shieldImage);
  }

  /**
   * Adds one bullet ahead of the player's nose moving at 10 pixels per frame along the heading
   * plus the ship's own velocity, flags the muzzle flash for the next drawn frame and restarts the
   * laser clip.
   */
  static void firePlayerLaser() {
    retroFiring = true;
    Vector2D dir = new Vector2D(Math.cos(playerShip.angle), Math.sin(playerShip.angle));
    dir.normalize();
    Vector2D nose = dir.scale(10);
    Vector2D vel = dir.scale( 10 ).add( playerShip.velocity );
    double angle;
    // A slow bullet gets a random value in ±0.15 where a fast one gets 0; heading along +x while
    // drifting at (-7, 0) gives velocity (3, 0), length 3, so the random branch is taken.
    if(vel.length() < 5) angle = (Math.random()-0.5) * 0.3;
    else angle = 0;
    // The bullet is centred on the ship's box centre and then moved nose * 6, that is 60 pixels,
    // along the heading so it starts clear of the ship.
    playerBullets.add( new Sprite( new Vector2D( playerShip.position.x - bulletImage.getWidth() / 2 + playerShip.size.x / 2 + nose.x * 6, playerShip.position.y - bulletImage.getHeight() / 2 + playerShip.size.y / 2 + nose.y * 6 ), new Vector2D( bulletImage.getWidth(), bulletImage.getHeight() ), vel, playerShip.angle, angle, bulletImage ) );
    playLaserSound();
  }

  /**
   * Same bullet rules as firePlayerLaser, built from opponentShip; the bullet joins the shared
   * playerBullets list, so it can strike either ship.
   */
  static void fireOpponentLaser() {
    opponentRetroFiring = true;
    Vector2D dir = new Vector2D(Math.cos(opponentShip.angle), Math.sin(opponentShip.angle));
    dir.normalize();
    Vector2D nose = dir.scale(10);
    Vector2D vel = dir.scale( 10 ).add( opponentShip.velocity );
    double angle;
    if(vel.length() < 5) angle = (Math.random()-0.5) * 0.3;
    else angle = 0;
    playerBullets.add( new Sprite( new Vector2D( opponentShip.position.x - bulletImage.getWidth() / 2 + opponentShip.size.x / 2 + nose.x * 6, opponentShip.position.y - bulletImage.getHeight() / 2 + opponentShip.size.y / 2 + nose.y * 6 ), new Vector2D( bulletImage.getWidth(), bulletImage.getHeight() ), vel, opponentShip.angle, angle, bulletImage ) );
    playLaserSound();
  }

  /**
   * Adds one alien at a random spot with the same random velocity rule as spawnPowerUp, first
   * pushing the spot away from any ship it starts too close to.
   */
  static void spawnAlien() {
    Vector2D vel = new Vector2D( Math.random() - 0.5, Math.random() - 0.5 ).scale( alienMoveSpeed);
    Vector2D pos = new Vector2D(Math.random() * screenWidth, Math.random() * screenHeight);

    // Force alien to spawn away from player
    if(pos.distance(playerShip.position) < playerShip.size.length() + 60) {
        // Ship position minus pos points from the spot to the ship, so the alien moves to the far
        // side of the ship at exactly size.length() + 60 from its corner; ship at (500, 500), pos
        // (520, 500) and a threshold of 150 give (350, 500).
        pos = playerShip.position.add(playerShip.position.subtract(pos).normalized().scale(playerShip.size.length() + 60));
    }
    // Checked after the player push, so in multiplayer the opponent's push can move the spot
    // again.
    if(multiplayer && pos.distance(opponentShip.position) < opponentShip.size.length() + 60) {
        pos = opponentShip.position.add(opponentShip.position.subtract(pos).normalized().scale(opponentShip.size.length() + 60));
    }

    // pos is treated as the alien's centre, so half the image is subtracted to get its corner;
    // size is width by width, as for the ships.
    aliens.add(new Sprite(new Vector2D(pos.x - alienImage.getWidth() / 2, pos.y - alienImage.getHeight() / 2) , new Vector2D( alienImage.getWidth(), alienImage.getWidth() ), vel, Math.random() * 3.14, Math.random()*0.1 - 0.05,  alienImage ));
  }

  /**
   * Advances every live sprite one step within the screen size; a dead ship keeps its last
   * position and is neither moved nor drawn.
   */
  static void moveObjects() {
    // Affect player
    if(!playerDead) playerShip.update(screenWidth, screenHeight);
    if(multiplayer && !opponentDead) opponentShip.update(screenWidth, screenHeight);

    // Affect aliens
    for(int i = 0; i < aliens.size(); i++) aliens.get(i).update(screenWidth, screenHeight);

    // Affect bullets
    for(int i = 0; i < playerBullets.size(); i++) playerBullets.get(i).update(screenWidth, screenHeight);

    // Affect debris
    for(int i = 0; i < debris.size(); i++) debris.get(i).update(screenWidth, screenHeight);

    // Affect power up
    if(powerUp != null) powerUp.update(screenWidth, screenHeight);

    // Only during an explosion, when every slot holds a fragment; each fragment gets a fresh
    // random angle every frame rather than a steady one.
    if(explosionTicks < 20) {
        for(int i = 0; i < explosions.length; i++) {
            explosions[i].update(screenWidth, screenHeight);
            explosions[i].angle = Math.random() * 3.14;
        }
    }
  }

  /**
   * Checks bullets, then debris, then aliens and ships, removing destroyed objects in place; each
   * removal at index i is followed by i-- so the next element is not skipped, and the round ends
   * at the bottom when the game-over rule holds.
   */
  static void resolveCollisions() {
    // Handle player's bullets
    for(int i = 0; i < playerBullets.size(); i++) {
        Sprite bullet = playerBullets.get(i);

        // Set when this bullet has been removed, so the checks that follow do not read an index it
        // no longer holds.
        boolean broke = false;

        // See if any bullets hit aliens
        for(int j = 0; j < aliens.size(); j++) {
            if(aliens.get(j).collidesWith(bullet)) {
                Vector2D relV = aliens.get(j).velocity.subtract(bullet.velocity);

                // With breakSpeed 5, a bullet at (10, 0) striking a resting alien has relative
                // speed 10 and both are destroyed, while one at (4, 0) bounces.
                if(relV.length() > breakSpeed) { //Destroyed alien
                    registerKill();
                    explodeAt(aliens.get(j).getCenter());
                    Autopilot.clearLockOn(aliens.get(j), bullet);
                    aliens.remove(j);
                    playerBullets.remove(i);
                    i--;
                    broke = true;
                    break;
                }
                else { //Bounce Alien
                    // Alien centre minus bullet centre points from bullet to alien; scaling by
                    // -0.8 times the relative speed sends the bullet back at 80% of that speed
                    // relative to the alien, which gains 3% of the bullet's velocity. A bullet at
                    // (4, 0) striking a resting alien from the left leaves at (-3.2, 0) and the
                    // alien moves at (0.12, 0).
                    Vector2D bounceV = aliens.get(j).getCenter().subtract(bullet.getCenter()).normalized().scale(-relV.length() * 0.8);
                    Vector2D bounceA = aliens.get(j).velocity.add(bullet.velocity.scale(0.03));

                    bullet.velocity = bounceV.add(aliens.get(j).velocity);
                    aliens.get(j).velocity = bounceA;
                }
            }
        }

        if(broke) continue;

        // See if player was hit
        if(!playerDead && bullet.collidesWith(playerShip) && playerInvulnTicks == 0) {
            Vector2D relV = playerShip.velocity.subtract(bullet.velocity);

            if(relV.length() > breakSpeed) { //Destroyed player
                playerDead = true;
                // Debris takes the ship's centre and velocity before the ship stops updating;
                // spawnDebris also resets respawnKills to 0.
                spawnDebris(playerShip.getCenter(), playerShip.velocity);
                explodeAt(playerShip.getCenter());
                playScreamSound();
                playerBullets.remove(i);
                i--;
                // Skips the opponent and debris checks for a bullet that is already gone.
                continue;
            }
            else { //Bounce Player
                Vector2D bounceV = playerShip.getCenter().subtract(bullet.getCenter()).normalized().scale(-relV.length() * 0.8);
                Vector2D bounceA = playerShip.velocity.add(bullet.velocity.scale(0.03));

                bullet.velocity = bounceV.add(playerShip.velocity);
                playerShip.velocity = bounceA;
            }
        }

        // See if opponent was hit
        if(multiplayer && !opponentDead && bullet.collidesWith(opponentShip) && opponentInvulnTicks == 0) {
            Vector2D relV = opponentShip.velocity.subtract(bullet.velocity);

            if(relV.length() > breakSpeed) { //Destroyed opponent
                opponentDead = true;
                spawnDebris(opponentShip.getCenter(), opponentShip.velocity);
                explodeAt(opponentShip.getCenter());
                playScreamSound();
                playerBullets.remove(i);
                i--;
                continue;
            }
            else { //Bounce Opponent
                Vector2D bounceV = opponentShip.getCenter().subtract(bullet.getCenter()).normalized().scale(-relV.length() * 0.8);
                Vector2D bounceA = opponentShip.velocity.add(bullet.velocity.scale(0.03));

                bullet.velocity = bounceV.add(opponentShip.velocity);
                opponentShip.velocity = bounceA;
            }
        }

        // See if bullet hits debris
        for(int j = 0; j < debris.size(); j++) {
            if(debris.get(j).collidesWith(bullet)) {
                Vector2D relV = debris.get(j).velocity.subtract(bullet.velocity);

                if(relV.length() > breakSpeed) { //Destroyed debris
                    // Breaking debris counts as a kill, so in multiplayer it also advances
                    // respawnKills.
                    registerKill();
                    explodeAt(debris.get(j).getCenter());
                    Autopilot.clearLocksOn(bullet);
                    debris.remove(j);
                    playerBullets.remove(i);
                    i--;
                    break;
                }
                else { //Bounce debris
                    Vector2D bounceV = debris.get(j).getCenter().subtract(bullet.getCenter()).normalized().scale(-relV.length() * 0.8);
                    Vector2D bounceA = debris.get(j).velocity.add(bullet.velocity.scale(0.03));

                    bullet.velocity = bounceV.add(debris.get(j).velocity);
                    debris.get(j).velocity = bounceA;
                }
            }
        }
    }

    // Handle debris
    for(int i = 0; i < debris.size(); i++) {
        Sprite deb = debris.get(i);

        boolean broke = false;

        // Debris and alien destroy each other on contact
        for(int j = 0; j < aliens.size(); j++) {
            // Debris and alien vanish together at any speed, with the explosion placed on the
            // debris.
            if(aliens.get(j).collidesWith(deb)) {
                registerKill();
                explodeAt(deb.getCenter());
                debris.remove(i);
                aliens.remove(j);
                i--;
                broke = true;
                break;
            }
        }

        if(broke) continue;

        // Kill player if hit by debris
        if(!playerDead && deb.collidesWith(playerShip) && playerInvulnTicks == 0) {
            playerDead = true;
            spawnDebris(playerShip.getCenter(), playerShip.velocity);
            explodeAt(playerShip.getCenter());
            debris.remove(i);
            i--;
            playScreamSound();
            continue;
        }

        // Kill opponent if hit by debris
        if(multiplayer) {
            if(!opponentDead && deb.collidesWith(opponentShip) && opponentInvulnTicks == 0) {
                opponentDead = true;
                spawnDebris(opponentShip.getCenter(), opponentShip.velocity);
                explodeAt(opponentShip.getCenter());
                debris.remove(i);
                i--;
                playScreamSound();
                continue;
            }
        }

    }

    //Handle collisions with game ending in mind
    if(!gameOver) {
        //Handle aliens
        for(int i = 0; i < aliens.size(); i++) {
            //Destroy player
            if(!playerDead && aliens.get(i).collidesWith(playerShip) && playerInvulnTicks == 0) {
                playerDead = true;
                spawnDebris(playerShip.getCenter(), playerShip.velocity);
                explodeAt(playerShip.getCenter());
                aliens.remove(i);
                i--;
                playScreamSound();
            }
            // Destroy opponent
            else if(multiplayer && !opponentDead && aliens.get(i).collidesWith(opponentShip) && opponentInvulnTicks == 0) {
                opponentDead = true;
                spawnDebris(opponentShip.getCenter(), opponentShip.velocity);
                explodeAt(opponentShip.getCenter());
                aliens.remove(i);
                i--;
                playScreamSound();
            }
        }

        //Handle ship collisions
        if(multiplayer) {
            //Ships colliding
            if(!playerDead && !opponentDead && playerShip.collidesWith(opponentShip) && playerInvulnTicks == 0 && opponentInvulnTicks == 0) {
                Vector2D relV = playerShip.velocity.subtract(opponentShip.velocity);

                if(relV.length() > breakSpeed) { //Both are destroyed
                    playerDead = true;
                    opponentDead = true;
                    spawnDebris(playerShip.getCenter(), playerShip.velocity);
                    spawnDebris(opponentShip.getCenter(), opponentShip.velocity);
                    // One explosion at the midpoint of the two ship centres stands for both.
                    explodeAt(playerShip.getCenter().midpoint(opponentShip.getCenter()));
                    playScreamSound();
                }
                else { //Bounce both
                    // Both ships leave with their mean velocity plus or minus 30% of their
                    // relative speed along the line between centres; the player at (4, 0) left of
                    // a resting opponent gives mean (2, 0) and direction (-1, 0), so the player
                    // gets (0.8, 0) and the opponent (3.2, 0).
                    Vector2D meanV = playerShip.velocity.midpoint(opponentShip.velocity);
                    Vector2D relativeV = playerShip.velocity.subtract(opponentShip.velocity);
                    Vector2D relativeDir = playerShip.getCenter().subtract(opponentShip.getCenter()).normalized();


                    playerShip.velocity = meanV.add(relativeDir.scale(relativeV.length() * 0.3));
                    opponentShip.velocity = meanV.add(relativeDir.scale(-relativeV.length() * 0.3));
                }
            }
        }
    }

    // The player is tested first, so if both ships touch the power-up in one frame the player gets
    // it; it gives 432 shielded frames and restarts the ring animation.
    if(powerUp != null && !gameOver) {
        if(!playerDead && powerUp.collidesWith(playerShip)) {
            playerInvulnTicks = 432;
            powerUp = null;
            pulseTick = 0;
            playUpgradeSound();
        }
        else if(multiplayer && !opponentDead && powerUp.collidesWith(opponentShip)) {
            opponentInvulnTicks = 432;
            powerUp = null;
            pulseTick = 0;
            playUpgradeSound();
        }
    }

    // Single player ends when the player dies; multiplayer ends only when both ships are dead.
    if((playerDead && !multiplayer) || (multiplayer && playerDead && opponentDead)) {
        gameOver = true;
    }
  }

  /**
   * Counts a kill and, in multiplayer with a ship down, advances respawnKills; the fourth such
   * kill brings the dead ship back. Once gameOver is set only the total changes.
   */
  static void registerKill() {
    kills++;
    if(gameOver) return;

    if(multiplayer && ((playerDead || opponentDead))) {
        respawnKills++;
        // If both ships are dead, the player returns first; spawnDebris resets respawnKills
        // whenever a ship breaks, so the four kills count from the latest death.
        if(respawnKills == 4) {
        if(playerDead) {
          Vector2D pos = new Vector2D(screenWidth / 3 - shipImage.getWidth() / 2, screenHeight / 2 - shipImage.getHeight() / 2);
          // Back at its resetGame spot, at rest and facing up, with held controls cleared so the
          // ship does not act on input from before it died.
          playerShip.position = pos;
          playerShip.velocity = Vector2D.ZERO;
          playerShip.angle = -Math.PI/2;
          playerDead = false;

          thrustHeld = false;
          turnLeftHeld = false;
          turnRightHeld = false;
        } else if(opponentDead) {
            // screenWidth / 3 * 2 is evaluated left to right, giving the same x as resetGame's
            // (screenWidth / 3) * 2.
            Vector2D pos2 = new Vector2D(screenWidth / 3 * 2 - shipImage.getWidth() / 2, screenHeight / 2 - shipImage.getHeight() / 2);
          opponentShip.position = pos2;
          opponentShip.velocity = Vector2D.ZERO;
          opponentShip.angle = -Math.PI/2;
          opponentDead = false;

          opponentThrustHeld = false;
          opponentTurnLeftHeld = false;
          opponentTurnRightHeld = false;
        }

        respawnKills = 0;
      }
    }
  }

  /**
   * Restarts the shared explosion at pos and overwrites any explosion still running: all 20
   * fragments start centred on pos, each velocity component in [-5, 5).
   */
  static void explodeAt(Vector2D pos) {
    explosionTicks = 0;
    for(int i = 0; i < explosions.length; i++) {
      Vector2D vel = new Vector2D(Math.random() * 10 - 5, Math.random() * 10 - 5);
      explosions[i] = new Sprite(new Vector2D(pos.x - explosionImage.getWidth() / 2, pos.y - explosionImage.getHeight() / 2), new Vector2D(explosionImage.getWidth(), explosionImage.getHeight()), vel, Math.random() * 3.14, 0.0, explosionImage);
    }

    playExplosionSound();
  }

  /**
   * Breaks a ship into its three fragment images; each moves at speed r in a random direction plus
   * half the ship's velocity and starts 10 pixels from pos along its own velocity.
   */
  static void spawnDebris(Vector2D pos, Vector2D v) {
    Vector2D parentV = v.scale(0.5);

    respawnKills = 0;

    // At least 1.5 so fragments separate even when alienMoveSpeed is 0 or negative; with
    // alienMoveSpeed 6 and ship velocity (6, 0), a fragment aimed along (0, 1) gets (3, 6).
    double r = Math.max(alienMoveSpeed, 1.5);

      Vector2D vel1 = new Vector2D(Math.random() - 0.5, Math.random() - 0.5).normalized().scale(r).add(parentV);
      debris.add(new Sprite(vel1.normalized().scale(10).add(pos), new Vector2D(shipFrag1Image.getWidth(), shipFrag1Image.getHeight()), vel1, Math.random() * 3.14, Math.random() * 0.2 - 0.1, shipFrag1Image));
      Vector2D vel2 = new Vector2D(Math.random() - 0.5, Math.random() - 0.5).normalized().scale(r).add(parentV);
      debris.add(new Sprite(vel2.normalized().scale(10).add(pos), new Vector2D(shipFrag2Image.getWidth(), shipFrag2Image.getHeight()), vel2, Math.random() * 3.14, Math.random() * 0.2 - 0.1, shipFrag2Image));
      Vector2D vel3 = new Vector2D(Math.random() - 0.5, Math.random() - 0.5).normalized().scale(r).add(parentV);
      debris.add(new Sprite(vel3.normalized().scale(10).add(pos), new Vector2D(shipFrag3Image.getWidth(), shipFrag3Image.getHeight()), vel3, Math.random() * 3.14, Math.random() * 0.2 - 0.1, shipFrag3Image));
    }

  /**
   * Applies one tick of shields and held controls: shield counters count down, the upgrade clip
   * stops once both are 0, and each live ship turns, thrusts and, in rapid fire, shoots.
   */
  static void updateGame() {
    if(invincible) {
        // While invincible, the shields are held at a very high value so neither ship can die. The
        // upgrade clip is restarted whenever it stops, so it loops.
        playerInvulnTicks = 999999;
        opponentInvulnTicks = 999999;

        // Keep the upgrade sound playing
        if(!upgradeClip.isActive()) playUpgradeSound();
    }

    // The decrement runs after the pin above, so while invincible both counters sit at 999998.
    if(playerInvulnTicks > 0) playerInvulnTicks--;
    if(opponentInvulnTicks > 0) opponentInvulnTicks--;

    if(playerInvulnTicks == 0 && opponentInvulnTicks == 0) upgradeClip.stop();

    // Do game logic
    if(!playerDead) {
        // 0.0981747704 radians is PI/32, so a held turn key makes a full turn in 64 ticks.
        if(turnLeftHeld) playerShip.angle -= 0.0981747704;
        if(turnRightHeld) playerShip.angle += 0.0981747704;

        if(thrustHeld) {
            Vector2D dir = new Vector2D(Math.cos(playerShip.angle), Math.sin(playerShip.angle));
            dir.normalize();
            // Thrust adds 0.5 pixels per frame along the heading on every tick; this method never
            // reduces velocity, so the ship keeps its speed until thrust points another way.
            Vector2D acc = dir.scale(0.5);
            playerShip.velocity = playerShip.velocity.add(acc);
        }

        // Holding fire shoots once per tick only in rapidFire mode. Otherwise single shots are
        // expected to come from the key handler.
        if(rapidFire && fireHeld) firePlayerLaser();
    }

    if(multiplayer && !opponentDead) {
        if(opponentTurnLeftHeld) opponentShip.angle -= 0.0981747704;
        if(opponentTurnRightHeld) opponentShip.angle += 0.0981747704;

        if(opponentThrustHeld) {
            Vector2D dir = new Vector2D(Math.cos(opponentShip.angle), Math.sin(opponentShip.angle));
            dir.normalize();
            Vector2D acc = dir.scale(0.5);
            opponentShip.velocity = opponentShip.velocity.add(acc);
        }

        // The opponent fires only while both rapidFire and opponentFireHeld are set.
        if(rapidFire && opponentFireHeld) fireOpponentLaser();
    }
  }

  /**
   * Draws one frame into backBuffer from back to front: fading background and stars, aliens,
   * bullets, debris, power-up, ships with shields and flames, explosions, then text. It also
   * advances the animation counters, so calling it more often speeds those animations up.
   */
  static void renderFrame() {
    // The fill is only partly opaque, alpha 100 of 255, so earlier frames fade out over several
    // frames and moving sprites leave trails.
    backGraphics.setColor( new Color( 0, 0, 0, 100 ) );
    backGraphics.fillRect( 0, 0, screenWidth, screenHeight );

    // Draw stars

    for(int i = 0; i < stars.length; i++) {
        // Each star has a 5% chance per frame of changing brightness by up to ±100, clamped to
        // 0..255.
        if(Math.random() < 0.05) {
            starBrightness[i] += (int)((Math.random() - 0.5) * 200);
            if(starBrightness[i] > 255) starBrightness[i] = 255;
            else if(starBrightness[i] < 0) starBrightness[i] = 0;
        }
        backBuffer.setRGB((int)stars[i].x, (int)stars[i].y, new Color(starBrightness[i], starBrightness[i], starBrightness[i]).getRGB());
    }

    // Draw aliens
    for(int i = 0; i < aliens.size(); i++) {
        aliens.get(i).draw(backGraphics);
    }

    // Draw bullets
    for(int i = 0; i < playerBullets.size(); i++) {
        playerBullets.get(i).draw(backGraphics);
    }

    // Draw debris
    for(int i = 0; i < debris.size(); i++) {
        debris.get(i).draw(backGraphics);
    }

    // Draw power up
    if(powerUp != null) powerUp.draw(backGraphics);

    // pulseTick runs 0, 7, ..., 56 and wraps to 0 at 63, so the pulse repeats every 9 frames while
    // any shield is up.
    if(playerInvulnTicks > 0 || opponentInvulnTicks > 0) {
          pulseTick += 7;
          if(pulseTick > 60) pulseTick = 0;
    }

    // Draw player
    if(!playerDead) {
        if(playerInvulnTicks > 0) {
          backGraphics.setColor(Color.BLUE);
          // The blue ring is the box's larger side plus 22, offset 11 pixels up and left so it
          // surrounds the box, and magenta is 2 larger at 12. The cyan ring shrinks by pulseTick
          // while its corner moves in by half that, keeping it concentric: pulseTick 28 shrinks it
          // by 28 and shifts it by 14.
          int dia = (int)(Math.max(playerShip.size.x, playerShip.size.y)) + 22;
          backGraphics.drawOval((int)(playerShip.position.x) - 11, (int)(playerShip.position.y) - 11, dia, dia);
          backGraphics.setColor(Color.MAGENTA);
          dia += 2;
          backGraphics.drawOval((int)(playerShip.position.x) - 12, (int)(playerShip.position.y) - 12, dia, dia);
          backGraphics.setColor(Color.CYAN);
          dia-=pulseTick;
          backGraphics.drawOval((int)(playerShip.position.x - 12 + (pulseTick/2)), (int)(playerShip.position.y - 12 + (pulseTick/2)), dia, dia);
        }

        playerShip.draw(backGraphics);

        if(thrustHeld) {
          Vector2D awayDir = new Vector2D(Math.cos(playerShip.angle), Math.sin(playerShip.angle));
          awayDir.normalize();
          // Flames go behind the ship by stepping back along the heading by the image height minus
          // 10, then turn by angle + PI/2 about the box centre, lining an upward-pointing image up
          // with the heading.
          Vector2D awayVec = awayDir.scale(shipImage.getHeight() - 10);
          AffineTransform xform = new AffineTransform();
          xform.translate(playerShip.position.x - awayVec.x, playerShip.position.y - awayVec.y);
          xform.rotate(playerShip.angle + Math.PI/2, playerShip.size.x / 2, playerShip.size.y / 2);

          // At 3 frames per image, thrustFrame 0-2 shows flamesStart1 and 3-5 flamesStart2; from
          // frame 6 the loop runs flames3, flames1, flames2, because (6 / 3) % 3 is 2.
          int frameInterval = 3;
          if(thrustFrame / frameInterval == 0) {
            backGraphics.drawImage(flamesStart1Image, xform, null);
          } else if(thrustFrame/frameInterval == 1) {
            backGraphics.drawImage(flamesStart2Image, xform, null);
          } else if(thrustFrame/frameInterval % 3 == 0) {
            backGraphics.drawImage(flames1Image, xform, null);
          } else if(thrustFrame/frameInterval % 3 == 1) {
            backGraphics.drawImage(flames2Image, xform, null);
          } else {
            backGraphics.drawImage(flames3Image, xform, null);
          }

          thrustFrame++;
        }

        if(retroFiring) {
          // backfire points behind the ship, so subtracting it puts the flash ahead of the ship by
          // the image height minus 40; one of two images is picked at random each frame.
          Vector2D backfire = new Vector2D(-Math.cos(playerShip.angle), -Math.sin(playerShip.angle));
          backfire.normalize();
          Vector2D vec = backfire.scale(shipImage.getHeight() - 40);
          AffineTransform xform = new AffineTransform();
          xform.translate(playerShip.position.x - vec.x, playerShip.position.y - vec.y);
          xform.rotate(playerShip.angle + Math.PI/2, playerShip.size.x / 2, playerShip.size.y / 2);

          if(Math.random() < 0.5) {
            backGraphics.drawImage(bulletFire1Image, xform, null);
          } else {
            backGraphics.drawImage(bulletFire2Image, xform, null);
          }
        }
    }

    // Draw opponent
    if(multiplayer && !opponentDead) {
        if(opponentInvulnTicks > 0) {
          backGraphics.setColor(Color.BLUE);
          int dia = (int)(Math.max(opponentShip.size.x, opponentShip.size.y)) + 22;
          backGraphics.drawOval((int)(opponentShip.position.x) - 11, (int)(opponentShip.position.y) - 11, dia, dia);
          backGraphics.setColor(Color.MAGENTA);
          dia += 2;
          backGraphics.drawOval((int)(opponentShip.position.x) - 12, (int)(opponentShip.position.y) - 12, dia, dia);
          backGraphics.setColor(Color.CYAN);
          dia-=pulseTick;
          backGraphics.drawOval((int)(opponentShip.position.x - 12 + (pulseTick/2)), (int)(opponentShip.position.y - 12 + (pulseTick/2)), dia, dia);
        }

        opponentShip.draw(backGraphics);

        // Same flame placement and image sequence as the player, driven by opponentThrustFrame.
        if(opponentThrustHeld) {
          Vector2D awayDir = new Vector2D(Math.cos(opponentShip.angle), Math.sin(opponentShip.angle));
          awayDir.normalize();
          Vector2D awayVec = awayDir.scale(shipImage.getHeight() - 10);
          AffineTransform xform = new AffineTransform();
          xform.translate(opponentShip.position.x - awayVec.x, opponentShip.position.y - awayVec.y);
          xform.rotate(opponentShip.angle + Math.PI/2, opponentShip.size.x / 2, opponentShip.size.y / 2);

          int frameInterval = 3;
          if(opponentThrustFrame / frameInterval == 0) {
            backGraphics.drawImage(flamesStart1Image, xform, null);
          } else if(opponentThrustFrame/frameInterval == 1) {
            backGraphics.drawImage(flamesStart2Image, xform, null);
          } else if(opponentThrustFrame/frameInterval % 3 == 0) {
            backGraphics.drawImage(flames1Image, xform, null);
          } else if(opponentThrustFrame/frameInterval % 3 == 1) {
            backGraphics.drawImage(flames2Image, xform, null);
          } else {
            backGraphics.drawImage(flames3Image, xform, null);
          }

          opponentThrustFrame++;
        }
    }

   // Explosion length is counted here in drawn frames: 20 frames after explodeAt the fragments
   // stop moving and drawing.
   if(explosionTicks < 20) {
       for(int i = 0; i < explosions.length; i++) {
           explosions[i].draw(backGraphics);
       }
       explosionTicks++;
   }

    // Draw UI
    backGraphics.setColor( Color.WHITE );
    backGraphics.setFont( new Font( "Dialog", Font.BOLD, 14 ) );
    backGraphics.drawString("Kills: " + kills, 20, 15);
    long curTime = System.currentTimeMillis()-startTime;
    // Minutes and seconds since startTime, with seconds unpadded, so 65,000 ms shows as 1:5.
    backGraphics.drawString("Time: " + (curTime / 60000) + ":" + ((curTime / 1000)%60), 100, 15);

    if(multiplayer && ((playerDead || opponentDead))) {
        // How many of the four kills remain before registerKill brings the dead ship back.
        backGraphics.drawString("Kills to respawn: " + (4 - respawnKills), 300, 15);
    }

    // Frames counted over fpsElapsed milliseconds; padding with zeros and keeping 5 characters
    // fixes the width, so 4 frames in 80 ms gives 50.0, padded then cut to 50.00, and 66 ms gives
    // 60.60. An fpsElapsed of 0 divides to Infinity, shown as Infin.
    if(frameCounter == 4) {
        fpsText = ((double)frameCounter/fpsElapsed*1000)+"00000";
          fpsText = fpsText.substring(0, 5);
    }

    backGraphics.drawString("FPS: " + fpsText, screenWidth - 200, 15);

    //Draw game over
    if(gameOver) {
        // The kill text is drawn twice, blue 2 pixels left and 2 down, then white on top, giving a
        // shadow.
        backGraphics.drawImage(deathImage, screenWidth / 2 - deathImage.getWidth() / 2, screenHeight / 2 - deathImage.getHeight() / 2, null);
        backGraphics.setFont(new Font("SansSerif", 10, 50 ));
        String text = "Kills: " + kills;
        backGraphics.setColor(Color.BLUE);
        backGraphics.drawString(text, screenWidth / 2 - 112, screenHeight / 2 + 202);
        backGraphics.setColor(Color.WHITE);
        backGraphics.drawString(text, screenWidth / 2 - 110, screenHeight / 2 + 200);
    }

    // Cleared after drawing, so each shot shows its muzzle flash on one frame only.
    retroFiring = false;
    opponentRetroFiring = false;

    backGraphics.drawImage(backBuffer, null, 0, 0);
    // A new ImageIcon is set each frame so the label shows the updated buffer.
    frameLabel.setIcon( new ImageIcon( backBuffer ) );
  }

  /**
   * Stopping and rewinding first makes a sound triggered again while it is still playing start
   * over from the beginning; the three helpers below work the same way.
   */
  static void playExplosionSound() {
    explosionClip.stop();
    explosionClip.setFramePosition(0);
    explosionClip.start();
  }

  static void playLaserSound() {
    laserClip.stop();
    laserClip.setFramePosition(0);
    laserClip.start();
  }

  static void playScreamSound() {
    screamClip.stop();
    screamClip.setFramePosition(0);
    screamClip.start();
  }

  static void playUpgradeSound() {
    upgradeClip.stop();
    upgradeClip.setFramePosition(0);
    upgradeClip.start();
  }

  /**
   * Writes the argument's string form to standard output; main uses it to report settings that
   * fail to parse.
   */
  static void printLine(Object i) {
    System.out.println(i);
  }
}
