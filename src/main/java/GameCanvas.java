import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * БАЗОВЫЙ КЛАСС ДЛЯ ИГРОВЫХ ЭКРАНОВ
 * Работает как отдельный поток, который непрерывно перерисовывает экран.
 * Обрабатывает нажатия кнопок и передает их текущему активному экрану.
 */
public class GameCanvas extends Canvas implements Runnable {
	/**
	 * Zero until startGame reads the real canvas size.
	 */
	public int width;           // Ширина экрана
	public int height;          // Высота экрана
	private Image backBuffer;   // Виртуальный экран для двойной буферизации
	public Screen screen = null;           // Текущий активный экран
	public GameContext context = GameContext.getInstance();  // Связь с контекстом игры

	/**
	 * Запуск игрового цикла
	 * Настраивает все и создает отдельный поток.
	 */
	public final void startGame(MIDlet midlet) {
		// The context is filled in before onStart, so screens built there read the real size. The
		// thread starts last, after screen is assigned.
		this.context.midlet = midlet;
		this.context.display = Display.getDisplay(this.context.midlet);
		this.width = this.getWidth();          // Получаем реальные размеры экрана
		this.height = this.getHeight();
		this.context.screenWidth = this.width;
		this.context.screenHeight = this.height;
		this.context.display.isColor();        // Проверяем, поддерживает ли телефон цвет
		// createImage(width, height) gives a mutable image, which getGraphics needs.
		this.backBuffer = Image.createImage(this.width, this.height);  // Создаем буфер
		this.onStart();                        // Вызываем переопределяемый метод старта
		Thread gameThread = new Thread(this);  // Создаем отдельный поток
		gameThread.start();                    // Запускаем его
	}

	/**
	 * Метод, который переопределяется в дочерних классах
	 * Вызывается после подготовки, но до запуска потока.
	 */
	public void onStart() {}

	/**
	 * Передает действие FIRE (кнопка OK) текущему экрану
	 */
	public final void fireAction() {
		if (this.screen != null) {
			// The OK command acts like FIRE. It runs on the thread that delivers commands, not the
			// game thread.
			this.screen.onKey(Canvas.FIRE);
		}
	}

	/**
	 * ОСНОВНОЙ ИГРОВОЙ ЦИКЛ
	 * Этот метод работает в отдельном потоке.
	 */
	public final void run() {
		// The loop has no exit condition.
		while (true) {
			// Запускаем отрисовку экрана
			this.repaint();
			
			// Небольшая пауза (чтобы не грузить процессор на 100%)
			try {
				// Screens count paint calls, and this sleep paces them. Timings such as 100 or 200
				// frames are in these steps.
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				// Игнорируем прерывание
			}
		}
	}

	/**
	 * ОТРИСОВКА ЭКРАНА
	 * Вызывается системой, когда нужно перерисовать содержимое Canvas.
	 */
	public final void paint(Graphics g) {
		// Если есть буфер, рисуем на виртуальном экране (backBuffer)
		Graphics graphics = g;
		if (this.backBuffer != null) {
			// Screens draw only into the back buffer. Screens that skip drawing when not dirty
			// leave their last frame there, and it is copied out again on each paint.
			graphics = this.backBuffer.getGraphics();
		}

		// Если есть активный экран - рисуем его
		if (this.screen != null) {
			this.screen.paint(graphics);
		} else {
			// Заглушка: черный текст на красном фоне

			graphics.setColor(0xff0000);  // Красный фон
			graphics.fillRect(0, 0, this.width, this.height);
			graphics.setColor(0);         // Черный текст
			graphics.drawString("Gfx Manager", this.width/2, this.height/2, Graphics.HCENTER | Graphics.TOP);
		}

		// Если у нас есть буфер - копируем его на реальный экран
		// (это предотвращает мерцание)
		if (this.backBuffer != null) {
			g.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		// Обновляем состояние экрана (для анимаций)
		if (this.screen != null) {
			this.screen.tick();
		}
	}

	/**
	 * Передает нажатие кнопки текущему экрану
	 */
	private void forwardKeyPressed(int k) {
		if (this.screen != null) {
			this.screen.onKey(k);
		}
	}

	/**
	 * Передает отпускание кнопки текущему экрану
	 */
	private void forwardKeyReleased(int k) {
		if (this.screen != null) {
			this.screen.onKeyReleased(k);
		}
	}

	/**
	 * ОБРАБОТЧИК НАЖАТИЙ НА КНОПКИ ТЕЛЕФОНА
	 */
	public final void keyPressed(int keyCode) {
		// Сначала пробуем стандартную оценку действий
		switch (this.getGameAction(keyCode)) {
			// Game actions are checked first, so keys the device maps to a direction or FIRE never
			// reach the keyCode switch.
			case Canvas.FIRE: // OK / Центр джойстика
				this.forwardKeyPressed(Canvas.FIRE);
				return;
			case Canvas.UP:   // Вверх
				this.forwardKeyPressed(Canvas.UP);
				return;
			case Canvas.DOWN: // Вниз
				this.forwardKeyPressed(Canvas.DOWN);
				return;
			case Canvas.RIGHT: // Вправо
				this.forwardKeyPressed(Canvas.RIGHT);
				return;
			case Canvas.LEFT: // Влево
				this.forwardKeyPressed(Canvas.LEFT);
				return;
		}

		// Обработка цифровых клавиш и звездочки
		switch (keyCode) {
			// Star is forwarded as its own key code. Screens compare it with Canvas.KEY_STAR
			// directly.
			case Canvas.KEY_STAR:  // Звездочка
				this.forwardKeyPressed(Canvas.KEY_STAR);
				break;

			// Диагональные движения (две команды подряд)
			case Canvas.KEY_NUM7: // 7 = вниз + влево
				// A diagonal key sends two separate presses, vertical first, so a screen sees two
				// onKey calls.
				this.forwardKeyPressed(Canvas.DOWN);
				this.forwardKeyPressed(Canvas.LEFT);
				return;
			case Canvas.KEY_NUM9: // 9 = вниз + вправо
				this.forwardKeyPressed(Canvas.DOWN);
				this.forwardKeyPressed(Canvas.RIGHT);
				return;
			case Canvas.KEY_NUM1: // 1 = вверх + влево
				this.forwardKeyPressed(Canvas.UP);
				this.forwardKeyPressed(Canvas.LEFT);
				return;
			case Canvas.KEY_NUM3: // 3 = вверх + вправо
				this.forwardKeyPressed(Canvas.UP);
				this.forwardKeyPressed(Canvas.RIGHT);
				return;
				
			// Цифровые кнопки 2,4,5,6,8 (альтернативное управление)
			case Canvas.KEY_NUM2: // 2 = вверх
				this.forwardKeyPressed(Canvas.UP);
				return;
			case Canvas.KEY_NUM5: // 5 = выбор
				this.forwardKeyPressed(Canvas.FIRE);
				return;
			case Canvas.KEY_NUM8: // 8 = вниз
				this.forwardKeyPressed(Canvas.DOWN);
				return;
			case Canvas.KEY_NUM6: // 6 = вправо
				this.forwardKeyPressed(Canvas.RIGHT);
				return;
			case Canvas.KEY_NUM4: // 4 = влево
				this.forwardKeyPressed(Canvas.LEFT);
				return;
		}
	}

	/**
	 * ОБРАБОТЧИК ОТПУСКАНИЯ КНОПОК
	 */
	public final void keyReleased(int keyCode) {
		switch (this.getGameAction(keyCode)) {
			case Canvas.FIRE: // OK / Центр
				this.forwardKeyReleased(Canvas.FIRE);
				return;
			case Canvas.UP: // Вверх
				this.forwardKeyReleased(Canvas.UP);
				return;
			case Canvas.DOWN: // Вниз
				this.forwardKeyReleased(Canvas.DOWN);
				return;
			case Canvas.RIGHT: // Вправо
				this.forwardKeyReleased(Canvas.RIGHT);
				return;
			case Canvas.LEFT: // Влево
				this.forwardKeyReleased(Canvas.LEFT);
				return;
		}

		switch (keyCode) {
			case Canvas.KEY_STAR:
				this.forwardKeyReleased(Canvas.KEY_STAR);
				break;
			// Releases mirror the press mapping, so every direction pressed by a key is also
			// released by it.
			case Canvas.KEY_NUM7:
				this.forwardKeyReleased(Canvas.DOWN);
				this.forwardKeyReleased(Canvas.LEFT);
				return;
			case Canvas.KEY_NUM9:
				this.forwardKeyReleased(Canvas.DOWN);
				this.forwardKeyReleased(Canvas.RIGHT);
				return;
			case Canvas.KEY_NUM1:
				this.forwardKeyReleased(Canvas.UP);
				this.forwardKeyReleased(Canvas.LEFT);
				return;
			case Canvas.KEY_NUM3:
				this.forwardKeyReleased(Canvas.UP);
				this.forwardKeyReleased(Canvas.RIGHT);
				return;
			case Canvas.KEY_NUM2:
				this.forwardKeyReleased(Canvas.UP);
				return;
			case Canvas.KEY_NUM5:
				this.forwardKeyReleased(Canvas.FIRE);
				return;
			case Canvas.KEY_NUM8:
				this.forwardKeyReleased(Canvas.DOWN);
				return;
			case Canvas.KEY_NUM6:
				this.forwardKeyReleased(Canvas.RIGHT);
				return;
			case Canvas.KEY_NUM4:
				this.forwardKeyReleased(Canvas.LEFT);
				return;
		}
	}
}
