/*
 * Runs a two-car duel. reset places the player car near the left quarter and the enemy near the
 * three-quarter mark. tick updates the cars on alternate frames, and the enemy's update receives
 * the player car. paint draws the scene and, while both cars still have health, also resolves
 * shots, so damage and explosions happen once per painted frame rather than per tick. Key presses
 * set the player car's turn and moveDir, and releases clear them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScreen extends Screen {

    private Car playerCar = new Car();
    private Car enemyCar = new Car();
    private Image backgroundImage = context.images.getImage("bg");
    private Image bloodImage;
    private Explosion explosion;

    public BattleScreen() {
        // The returned image is not stored.
        context.images.getImage("boom");
        bloodImage = context.images.getImage("blood");
        explosion = new Explosion();
    }

    public final void reset() {
        super.reset();
        playerCar.setSide(true);
        // With a 176-pixel screen this gives 44 minus a value from -5 to 5, so 39 to 49.
        playerCar.posX = context.screenWidth / 4 - context.random.randomBetween(-5, 5);
        enemyCar.setSide(false);
        // With a 176-pixel screen, (176 / 4) * 3 = 132, so the enemy starts between 127 and 137.
        enemyCar.posX = (context.screenWidth / 4) * 3 - context.random.randomBetween(-5, 5);
        explosion.cancel();
    }

    public final void paint(Graphics g) {
        // The bottom 30 pixels are the yellow ground, and everything above is filled with the sky
        // colour 0xFFFF.
        int groundHeight = height - 30;

        g.setColor(0xFFFF);
        g.fillRect(0, 0, width, groundHeight);

        g.setColor(0xFFFF00);
        g.fillRect(0, groundHeight, width, 30);

        // The background is centred horizontally with its bottom edge on the ground line; a
        // background wider than the screen gives a negative bgX.
        int bgX = (width - backgroundImage.getWidth()) / 2;
        g.drawImage(backgroundImage, bgX, groundHeight - backgroundImage.getHeight(),
                Graphics.TOP | Graphics.LEFT);

        if (enemyCar.health > 0) {
            enemyCar.paint(g);
        }
        if (playerCar.health > 0) {
            playerCar.paint(g);
        }

        drawHealthBars(g);

        // Win is checked first, so it shows if both cars reach 0.
        if (enemyCar.health == 0) {
            drawOutlinedText(g, "ВЫ ПОБЕДИЛИ", width / 2, height / 2 - 10, 0xFFFFFF);
        } else if (playerCar.health == 0) {
            drawOutlinedText(g, "ВЫ ПРОИГРАЛИ", width / 2, height / 2 - 10, 0x00FF00);
        } else {
            playerCar.computeTarget();
            // Only a positive targetX counts as a shot this frame.
            if (playerCar.targetX > 0) {
                if (enemyCar.isNear(playerCar.targetX)) {
                    // Damage is 7 to 15 inclusive, and one shared Explosion object is restarted at
                    // the target point.
                    enemyCar.takeDamage(context.random.randomBetween(7, 15));
                    explosion.explode(playerCar.targetX, playerCar.targetY);
                }
            }
            enemyCar.computeTarget();
            if (enemyCar.targetX > 0) {
                if (playerCar.isNear(enemyCar.targetX)) {
                    playerCar.takeDamage(context.random.randomBetween(7, 15));
                    explosion.explode(enemyCar.targetX, enemyCar.targetY);
                }
            }
            explosion.paint(g);
        }
    }

    private void drawHealthBars(Graphics g) {
        // Lost health is scaled to a 41-pixel bar and painted over in the sky colour from the
        // inner end. For example, health 60 covers 40 * 41 / 100 = 16 pixels, from x = 33 to 49.
        int playerHealthWidth = ((100 - playerCar.health) * 41) / 100;
        g.drawImage(bloodImage, 3, 4, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFF);
        g.fillRect(49 - playerHealthWidth, 5, playerHealthWidth, 9);

        int enemyHealthWidth = ((100 - enemyCar.health) * 41) / 100;
        g.drawImage(bloodImage, width - 3 - bloodImage.getWidth(), 4, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFF);
        // The enemy bar starts at width - 49 and is covered from its left end, so both bars shrink
        // away from the centre of the screen.
        g.fillRect(width - 3 - 5 - 41, 5, enemyHealthWidth, 9);
    }

    public final void onKey(int keyCode) {
        switch (keyCode) {
            case Canvas.UP:
                playerCar.turn = 1;
                break;
            case Canvas.LEFT:
                playerCar.moveDir = -1;
                break;
            case Canvas.RIGHT:
                playerCar.moveDir = 1;
                break;
            case Canvas.DOWN:
                playerCar.turn = -1;
                break;
            // The # and * keys are accepted but change nothing.
            case Canvas.KEY_POUND:
                break;
            case Canvas.KEY_STAR:
                break;
        }
    }

    public final void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case Canvas.UP:
                playerCar.turn = 0;
                break;
            case Canvas.LEFT:
                playerCar.moveDir = 0;
                break;
            // Releasing either move key stops the car, even if the other is still held.
            case Canvas.RIGHT:
                playerCar.moveDir = 0;
                break;
            case Canvas.DOWN:
                playerCar.turn = 0;
                break;
            case Canvas.KEY_POUND:
                break;
            case Canvas.KEY_STAR:
                break;
        }
    }

    public final void tick() {
        super.tick();
        // Cars update on alternate ticks; only the enemy receives the player car.
        if (frames % 2 == 0) {
            playerCar.update(null);
        }
        if (frames % 2 == 1) {
            enemyCar.update(playerCar);
        }
        // The owner receives action 97 on each tick where the explosion's remaining count equals
        // 1.
        if (explosion.remaining == 1) {
            owner.dispatchAction(97);
        }
    }
}
