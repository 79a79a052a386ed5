import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ЭКРАН-ЗАСТАВКА
 * Показывает логотип компании и анимацию в начале игры.
 */
public final class SplashScreen extends Screen {
	private Image logoImage;  // Текущее изображение логотипа

	public SplashScreen() {
		// Загружаем стартовое изображение "/pf.png"
		try {
			// If the file is missing, logoImage stays null and drawLogo draws nothing.
			this.logoImage = Image.createImage("/pf.png");
		} catch (IOException ex) {
			// Если файла нет - заставка будет без изображения (только текст)
		}
	}

	/**
	 * ОТРИСОВКА ЗАСТАВКИ
	 * Показывает разные экраны в зависимости от кадра.
	 */
	public final void paint(Graphics g) {
		if (!this.dirty) {
			return;
		}
		
		// The intro is drawn once, then paint returns until tick sets dirty at frame 40. From then
		// on dirty stays true, and the white screen and credits are redrawn every frame.
		if (this.frames >= 10) {
			// Фаза 2 (с 10 кадра): белый фон, логотип и титры
			this.drawWhiteScreen(g);   // Белый фон
			this.drawCredits(g);       // Титры
		} else {
			// Фаза 1 (кадры 0-9): черный фон с логотипом и надписями
			this.drawIntroScreen(g);   // Черный фон с текстом
			this.dirty = false;
		}
	}

	/**
	 * Анимированные титры (появляются постепенно)
	 */
	private void drawCredits(Graphics g) {
		String credits = "Retrolab(Miko ft. TARVEN)";
		
		int fontHeight = g.getFont().getHeight();
		int x = this.width / 2;           // Центр по горизонтали
		int y = this.height - fontHeight - 5;  // Внизу экрана
		
		// АНИМАЦИЯ: текст появляется с 40 по 50 кадр
		int percent = 100 * (this.frames - 40) / 20 * 2;
		if (percent > 100) {
			percent = 100;
		}
		
		// Вычисляем, сколько букв показывать
		int visibleChars = credits.length() * percent / 100;
		// Zero or negative at frame 40 and earlier, so nothing is drawn.
		if (visibleChars <= 0) {
			return;
		}
		
		// Берем только видимую часть текста
		String visibleText = credits.substring(0, visibleChars);
		
		// Рисуем светлую полосу под текст (для лучшей читаемости)
		g.setColor(0xffff99);  // Светло-желтый
		g.fillRect(0, y - 1, this.width, fontHeight + 2);
		
		// Рисуем красные линии сверху и снизу
		g.setColor(0xff0000);  // Красный
		g.fillRect(0, y - 2, this.width, 1);           // Линия сверху
		g.fillRect(0, y + fontHeight, this.width, 1);  // Линия снизу
		
		// Рисуем красный текст
		g.setColor(0xff0000);  // Красный
		g.drawString(visibleText, x, y, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Белый экран с логотипом
	 */
	private void drawWhiteScreen(Graphics g) {
		g.setColor(0xffffff);  // Белый цвет
		g.fillRect(0, 0, this.width, this.height);
		this.drawLogo(g);  // Рисуем текущий логотип
	}

	/**
	 * Первый экран заставки (черный фон)
	 */
	private void drawIntroScreen(Graphics g) {
		int fontHeight = g.getFont().getHeight();
		g.setColor(0);  // Черный цвет
		g.fillRect(0, 0, this.width, this.height);
		this.drawLogo(g);  // Логотип
		
		// Белый текст сверху и снизу
		g.setColor(0xffffff);
		g.drawString("Supplied by Retrolab", this.width / 2, 2, Graphics.HCENTER | Graphics.TOP);  // Сверху
		g.drawString("Best game!", this.width / 2, this.height - fontHeight - 2, Graphics.HCENTER | Graphics.TOP);  // Снизу
	}

	/**
	 * Рисует текущее изображение логотипа в центре экрана
	 */
	private void drawLogo(Graphics g) {
		if (this.logoImage != null) {
			// Вычисляем позицию для точного центрирования
			int x = (this.width - this.logoImage.getWidth()) / 2;
			int y = (this.height - this.logoImage.getHeight()) / 2;
			g.drawImage(this.logoImage, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * ПЕРЕХОД К СЛЕДУЮЩЕМУ ЭКРАНУ АВТОМАТИЧЕСКИ через 100 кадров
	 */
	public final void tick() {
		// frames is incremented first, so the checks below see the new value.
		super.tick();
		
		// Через 40 кадров меняем логотип
		if (this.frames == 40) {
			// The old image is dropped before loading. If /3dr.png fails to load, no logo is drawn
			// from then on.
			this.logoImage = null;
			try {
				// Загружаем второй логотип
				this.logoImage = Image.createImage("/3dr.png");
			} catch (IOException ex) {}
			this.dirty = true;
		}
		
		// Через 100 кадров переходим дальше
		if (this.frames == 100) {
			// Fires once, at exactly frame 100. Action 1 opens the loading screen.
			this.owner.dispatchAction(1);  // Переход к следующему экрану
		}
	}
}
