import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScreen extends Screen {

    private Car playerShip = new Car();
    private Car enemyShip = new Car();
    private Image backgroundImage = context.images.getImage("bg");
    private Image bloodImage;
    private Explosion effects;

    public BattleScreen() {
        context.images.getImage("boom");
        bloodImage = context.images.getImage("blood");
        effects = new Explosion();
    }

    public final void reset() {
        super.reset();
        playerShip.setSide(true);
        // Jitter of up to 5 px either way; at width 176 the player starts at x 39 to 49.
        playerShip.posX = context.screenWidth / 4 - context.random.randomBetween(-5, 5);
        enemyShip.setSide(false);
        enemyShip.posX = (context.screenWidth / 4) * 3 - context.random.randomBetween(-5, 5);
        effects.cancel();
    }

    public final void paint(Graphics g) {
        // Bottom 30 px is ground; the background stands on it, centred and cropped equally when
        // wider than the screen.
        int groundHeight = height - 30;

        g.setColor(0xFFFF);
        g.fillRect(0, 0, width, groundHeight);

        g.setColor(0xFFFF00);
        g.fillRect(0, groundHeight, width, 30);

        int bgX = (width - backgroundImage.getWidth()) / 2;
        g.drawImage(backgroundImage, bgX, groundHeight - backgroundImage.getHeight(),
                Graphics.TOP | Graphics.LEFT);

        if (enemyShip.health > 0) {
            enemyShip.paint(g);
        }
        if (playerShip.health > 0) {
            playerShip.paint(g);
        }

        drawHealthBars(g);

        // Win is checked first, so it shows if both ships reach 0.
        if (enemyShip.health == 0) {
            drawOutlinedText(g, "ВЫ ПОБЕДИЛИ", width / 2, height / 2 - 10, 0xFFFFFF);
        } else if (playerShip.health == 0) {
            drawOutlinedText(g, "ВЫ ПРОИГРАЛИ", width / 2, height / 2 - 10, 0x00FF00);
        } else {
            // Combat resolves inside paint, once per repaint; the enemy still fires after being
            // hit this frame, even by a lethal hit.
            playerShip.computeTarget();
            // A targetX of 0 or less means no target.
            if (playerShip.targetX > 0) {
                if (enemyShip.isNear(playerShip.targetX)) {
                    enemyShip.takeDamage(context.random.randomBetween(7, 15));
                    effects.explode(playerShip.targetX, playerShip.targetY);
                }
            }
            enemyShip.computeTarget();
            if (enemyShip.targetX > 0) {
                if (playerShip.isNear(enemyShip.targetX)) {
                    playerShip.takeDamage(context.random.randomBetween(7, 15));
                    effects.explode(enemyShip.targetX, enemyShip.targetY);
                }
            }
            effects.paint(g);
        }
    }

    private void drawHealthBars(Graphics g) {
        // Lost health is scaled to 41 px, so health 60 gives 16 px; that width is painted over
        // from the bar's inner end.
        int playerHealthWidth = ((100 - playerShip.health) * 41) / 100;
        g.drawImage(bloodImage, 3, 4, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFF);
        g.fillRect(49 - playerHealthWidth, 5, playerHealthWidth, 9);

        int enemyHealthWidth = ((100 - enemyShip.health) * 41) / 100;
        g.drawImage(bloodImage, width - 3 - bloodImage.getWidth(), 4, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFF);
        g.fillRect(width - 3 - 5 - 41, 5, enemyHealthWidth, 9);
    }

    public final void onKey(int keyCode) {
        switch (keyCode) {
            case 1:
                playerShip.turn = 1;
                break;
            case 2:
                playerShip.moveDir = -1;
                break;
            case 5:
                playerShip.moveDir = 1;
                break;
            case 6:
                playerShip.turn = -1;
                break;
            case 35:
                break;
            case 42:
                break;
        }
    }

    public final void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case 1:
                playerShip.turn = 0;
                break;
            case 2:
                playerShip.moveDir = 0;
                break;
            // Releasing either move key stops the ship, even if the other is still held.
            case 5:
                playerShip.moveDir = 0;
                break;
            case 6:
                playerShip.turn = 0;
                break;
            case 35:
                break;
            case 42:
                break;
        }
    }

    public final void tick() {
        super.tick();
        // Ships update on alternate ticks; only the enemy receives the player ship.
        if (frames % 2 == 0) {
            playerShip.update(null);
        }
        if (frames % 2 == 1) {
            enemyShip.update(playerShip);
        }
        // Fires only on the tick when remaining is exactly 1.
        if (effects.remaining == 1) {
            owner.dispatchAction(97);
        }
    }
}
