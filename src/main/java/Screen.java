import javax.microedition.lcdui.Graphics;

/**
 * БАЗОВЫЙ КЛАСС ДЛЯ ВСЕХ ЭКРАНОВ В ИГРЕ
 * От этого класса наследуются все экраны: заставка, меню, игра и т.д.
 * Содержит общие методы и свойства.
 */
public class Screen {
	/**
	 * Copied from the context when the screen is built. Before startGame fills them in, they are
	 * the context's 128×128 defaults.
	 */
	public int width;           // Ширина экрана
	public int height;          // Высота экрана
	public int frames = 0;      // Счетчик кадров (для анимаций)
	public GameContext context; // Доступ к игровому контексту
	/**
	 * Actions are sent and the logo is read through owner. It is the same object as context.
	 */
	public GameContext owner;   // Владелец этого экрана (получатель действий)
	/**
	 * Starts true so the first paint draws.
	 */
	public boolean dirty = true; // Флаг, что экран нужно перерисовать

	public Screen() {
		// Получаем ссылку на единственный экземпляр GameContext
		this.context = GameContext.getInstance();
		this.width = this.context.screenWidth;    // Берем ширину из контекста
		this.height = this.context.screenHeight;  // Берем высоту из контекста
		this.owner = this.context;                // Владелец - наш контекст
	}

	/**
	 * Сброс экрана - вызывается при переходе на экран
	 */
	public void reset() {
		// Subclasses that override reset replace this. MainMenu's version leaves frames untouched.
		this.dirty = true;  // Перерисовать при следующем вызове paint()
		this.frames = 0;    // Сбросить счетчик кадров
	}

	/**
	 * Обработка нажатий клавиш (переопределяется в дочерних классах)
	 */
	public void onKey(int k) {}

	/**
	 * Обработка отпускания клавиш
	 */
	public void onKeyReleased(int k) {}

	/**
	 * ОТРИСОВКА ЭКРАНА (переопределяется в дочерних классах)
	 * Вызывается системой на каждом кадре.
	 */
	public void paint(Graphics g) {
		// Зеленый фон с черным текстом (заглушка)
		g.setColor(0x00ff00);  // Цвет: зеленый
		g.fillRect(0, 0, this.width, this.height);
		g.setColor(0);         // Цвет: черный
		g.drawString("Gfx Mode", this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Метод, вызываемый на каждом кадре после paint()
	 * Увеличивает счетчик кадров.
	 */
	public void tick() {
		// GameCanvas calls tick after each paint, so frames counts paint calls.
		this.frames++;
	}

	/**
	 * Очищает фон экрана (закрашивает черным)
	 */
	public final void clearBackground(Graphics g) {
		g.setColor(0);  // Цвет: черный
		g.fillRect(0, 0, this.width, this.height);
	}

	/**
	 * Рисует изображение логотипа на центре экрана
	 * Используется в нескольких местах для отрисовки логотипа.
	 */
	public final void drawLogoFrame(Graphics g) {
		this.clearBackground(g);

		// With no logo set, only the black background is drawn.
		if (this.owner.logo != null) {
			// Вычисляем позицию для центрирования логотипа
			int x = (this.width - this.owner.logo.getWidth()) / 2;
			int y = (this.height - this.owner.logo.getHeight()) / 2;

			// Рисуем логотип
			g.drawImage(this.owner.logo, x, y, Graphics.TOP | Graphics.LEFT);

			// Рисуем черную рамку вокруг логотипа
			g.setColor(0);  // Цвет: черный
			// drawRect covers width + 1 pixels, so the frame sits one pixel outside the image on
			// every side.
			g.drawRect(x - 1, y - 1,
					this.owner.logo.getWidth() + 1,
					this.owner.logo.getHeight() + 1);
		}
	}

	/**
	 * Рисует текст с контуром (для лучшей видимости)
	 * Технически рисует текст 8 раз со смещением для создания контура.
	 */
	public static void drawOutlinedText(Graphics g, String text, int x, int y, int color) {
		// With HCENTER, x is the horizontal centre of the text, not its left edge.
		int flags = Graphics.HCENTER | Graphics.TOP;  // Флаги выравнивания

		// Контур: рисуем черный текст со всех сторон на 1 пиксель
		g.setColor(0);  // Черный цвет контура

		g.drawString(text, x - 1, y, flags);     // Слева
		g.drawString(text, x + 1, y, flags);     // Справа
		g.drawString(text, x, y - 1, flags);     // Сверху
		g.drawString(text, x, y + 1, flags);     // Снизу
		g.drawString(text, x - 1, y - 1, flags); // Сверху-слева
		g.drawString(text, x + 1, y - 1, flags); // Сверху-справа
		g.drawString(text, x - 1, y + 1, flags); // Снизу-слева
		g.drawString(text, x + 1, y + 1, flags); // Снизу-справа

		// Основной текст поверх контура
		g.setColor(color);  // Цвет основного текста
		// Drawn last so the coloured text lies on top of the eight black copies.
		g.drawString(text, x, y, flags);
	}
}
