import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * ГЛАВНОЕ МЕНЮ ИГРЫ
 * Экран с основными пунктами меню: новая игра, о компании, выход.
 * Позволяет навигацию: вверх/вниз, выбор: FIRE.
 */
public final class MainMenu extends Screen {
	/**
	 * Not cleared by reset, so returning to the menu highlights the last item chosen.
	 */
	private int selected = 0;           // Текущий выбранный пункт
	private String[] items = new String[]{ "новая игра", "о компании", "выход" };
	private int timer = 0;              // Таймер бездействия

	/**
	 * Сбрасывает меню (вызывается при переходе на этот экран)
	 */
	public final void reset() {
		this.dirty = true;
		this.timer = 0;
	}

	/**
	 * ОТРИСОВКА ГЛАВНОГО МЕНЮ
	 */
	public final void paint(Graphics g) {
		if (!this.dirty) {
			return;
		}

		this.dirty = false;
		Font font = g.getFont();
		// Высота одного пункта меню
		int lineHeight = font.getHeight() + 4;
		// Example: font height 12 gives lineHeight 16 and a 48 px list. On a 128 px screen the
		// first item starts at y = 40.
		int totalHeight = lineHeight * this.items.length;
		int y = 0;

		// Центрируем меню, если оно помещается на экране
		if (totalHeight < this.height) {
			y = (this.height - totalHeight) / 2;
		} else {
			// Иначе центрируем выбранный пункт (для прокрутки)
			y = this.height / 2 - this.selected * lineHeight;
		}

		// Рисуем логотип (заставка)
		this.drawLogoFrame(g);

		// После долгого бездействия показываем только логотип
		if (this.timer >= 200) {
			// After 200 idle ticks only the logo frame stays. Any key sets timer to 0 and brings
			// the items back.
			return;
		}

		// Рисуем каждый пункт меню
		for (int i = 0; i < this.items.length; i++) {
			g.setColor(0x0000cc); // Синий фон по умолчанию

			// Выбранный пункт меняет цвет
			if (this.selected == i) {
				g.setColor(0x0000ff); // Ярко-синий фон для выбранного
			}

			// Прямоугольник пункта (фон)
			g.fillRect(10, y, this.width - 20, lineHeight - 2);

			// Обводка
			g.setColor(0x999999);  // Серая рамка
			if (this.selected == i) {
				g.setColor(0xffffff); // Белая рамка для выбранного
			}
			g.drawRect(10, y, this.width - 20, lineHeight - 2);

			// Текст пункта
			g.setColor(0xcccccc);  // Серый текст по умолчанию
			if (this.selected == i) {
				g.setColor(0xffffff); // Белый текст для выбранного
			}

			// Центрированный текст
			g.drawString(this.items[i], this.width / 2, y + 1, Graphics.HCENTER | Graphics.TOP);
			y += lineHeight;
		}
	}

	/**
	 * УПРАВЛЕНИЕ В МЕНЮ
	 */
	public final void onKey(int k) {
		switch (k) {
			case Canvas.UP: // Движение вверх
				if (this.selected > 0) {
					this.selected--;
				}
				break;

			case Canvas.DOWN: // Движение вниз
				if (this.selected < this.items.length - 1) {
					this.selected++;
				}
				break;

			case Canvas.FIRE: // Выбор пункта
				switch (this.selected) {
					case 0: // "новая игра"
						// Action 11 opens the race screen.
						this.owner.dispatchAction(11);
						this.timer = 0;
						this.dirty = true;
						System.gc();
						return;
					case 1: // "о компании"
						this.owner.dispatchAction(16);
						this.timer = 0;
						this.dirty = true;
						System.gc();
						return;
					case 2: // "выход"
						this.owner.dispatchAction(0);
						this.timer = 0;
						this.dirty = true;
						System.gc();
						return;
					default:
						break;
				}
				this.timer = 0;
				this.dirty = true;
				System.gc();
				return;

			case Canvas.KEY_STAR:
				// No screen handles 911, so only the redraw below takes effect.
				this.owner.dispatchAction(911);
				break;
			case Canvas.KEY_POUND:
				this.owner.dispatchAction(911);
				break;
		}

		// Перерисовываем меню после изменения выбора
		this.timer = 0;
		this.dirty = true;
		System.gc();
	}

	/**
	 * Таймер бездействия: через 200 кадров меню скрывается
	 */
	public final void tick() {
		this.timer++;
		// Only the exact crossing of 200 marks the screen dirty, so the logo-only frame is drawn
		// once. After that paint returns early until a key arrives.
		if (this.timer == 200) { // Через определенное время
			this.dirty = true;
		}
	}
}
