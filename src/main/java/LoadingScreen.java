/*
 * Shows a progress bar while the registered images load, one per tick. The constructor loads the
 * logo, leaving it unset if reading fails, and registers assets so getCount has its total. Once
 * the last image loads, action 2 is sent to the owner.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Screen {

    private int progress = 0;
    private int percent = 0;

    public LoadingScreen() {
        try {
            owner.logo = Image.createImage("/logo.png");
        } catch (IOException e) {
        }
        context.images.registerAssets();
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        drawLogoFrame(g);
        drawProgressBar(g);
    }

    private void drawProgressBar(Graphics g) {

        int barWidth = width - 10;
        // The bar is 4 pixels high and sits 10 pixels above the bottom edge.
        int barY = height - 10 - 4;


        g.setColor(0xFFFF00);
        g.fillRect(5, barY, barWidth, 4);

        g.setColor(0xFF);
        g.fillRect(5 + 1, barY + 1, barWidth - 2, 4 - 1);

        g.setColor(0xFFFF00);
        g.drawRect(5, barY, barWidth, 4);
        // The yellow fill grows with percent; with barWidth 166 at 50%, it is 83 pixels wide.
        g.fillRect(5, barY, barWidth * percent / 100, 4);

    }

    public final void tick() {
        int max = context.images.getCount();
        context.images.loadImage(progress++);
        if (progress == max) {
            owner.dispatchAction(2);
        }
        // percent is updated after the dispatch; 3 of 12 images gives 25.
        percent = progress * 100 / max;
    }
}
