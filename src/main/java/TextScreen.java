import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * ЭКРАН С ТЕКСТОМ (О ИГРЕ, СПРАВКА)
 * Отображает текст с автоматическим переносом строк и прокруткой.
 */
public final class TextScreen extends Screen {
	/**
	 * Stage 0 only paints the wait message, so wrapping runs on the following paint, after the
	 * message is on screen.
	 */
	private int stage = 0;           // Стадия: 0 = загрузка, 1 = форматирование, 2 = показ
	private int scrollOffset = 0;    // Прокрутка вниз
	private String text = "-";       // Исходный текст
	private String[] lines;          // Массив строк после переноса
	public int maxScroll = 0;        // Максимальная прокрутка

	public TextScreen() {
		this.initText(); // Загружаем текст по умолчанию
	}

	/**
	 * Устанавливает новый текст для отображения
	 */
	public final void setText(String s) {
		this.text = s;
		this.stage = 0;
		this.scrollOffset = 0;
		this.dirty = true;
	}

	/**
	 * Инициализация текста по умолчанию
	 */
	private void initText() {
		// '#' ends a line, so "##" leaves one empty line between paragraphs.
		String initialText = "Вираж.##Тебе предстоит гонка с десятью противниками.##Догони соперников, обойди на повороте и финишируй первым!##Не сталкивайся с ними - это уменьшает твою максимальную скорость!";
		this.setText(initialText);
	}

	/**
	 * ПЕРЕНОС ТЕКСТА
	 * Переносит текст по словам; символ '#' означает разрыв строки.
	 */
	private void wrapText(Graphics g) {
		Vector tmpLines = new Vector();
		Font font = g.getFont();
		String t = this.text;

		while (t.length() > 0) {
			int index = 0;

			// Основной цикл для определения длины строки
			for (index = 0; index < t.length(); index++) {
				String s = t.substring(0, index + 1);

				// Если строка больше не влезает по ширине
				if (font.stringWidth(s) > (this.width - 8)) {
					// Ищем последний пробел для переноса по словам
					int tempIndex = index;
					// Steps back to just after the last space, so the space stays at the end of
					// this line. If none is found past position 1, the line is cut at the
					// overflowing character.
					while (tempIndex > 1 && t.charAt(tempIndex - 1) != ' ') {
						tempIndex--;
					}

					// Если нашли пробел, переносим по нему
					if (tempIndex > 1) {
						index = tempIndex;
					}
					break;
				} else if (t.charAt(index) == '#') {
					break; // Досрочный разрыв
				}
			}

			// Извлекаем подстроку
			String subStr = t.substring(0, index);
			t = t.substring(index);

			// Пропускаем '#', если он начинает следующую (для разрыва)
			if ((t.length() > 0) && (t.charAt(0) == '#')) {
				// Only one '#' is consumed, so a second '#' yields an empty line on the next pass.
				t = t.substring(1);
			}

			// Добавляем строку в список.
			tmpLines.addElement(subStr);
		}

		// Перемещаем список в массив
		this.lines = new String[tmpLines.size()];
		tmpLines.copyInto(this.lines);
	}

	/**
	 * ОТРИСОВКА ЭКРАНА С ТЕКСТОМ
	 */
	public final void paint(Graphics g) {
		// Стадия 0: Показываем сообщение о загрузке
		if (this.stage == 0) {
			this.clearBackground(g);
			g.setColor(0xcccccc); // Светло-серый
			Font font = g.getFont();
			g.drawString("Пожалуйста,", this.width / 2, 20, Graphics.HCENTER | Graphics.TOP);
			g.drawString("подождите...", this.width / 2, 20 + font.getHeight() + 2, Graphics.HCENTER | Graphics.TOP);
			this.stage = 1;
			return;
		}

		// Стадия 1: Форматируем текст построчно
		if (this.stage == 1) {
			Font font = g.getFont();
			this.wrapText(g);
			// Рассчитываем максимальную прокрутку
			this.maxScroll = this.lines.length - (this.height - 4) / (font.getHeight() + 2);
			this.stage = 2;
		}

		// Стадия 2 (Основная): Рисуем прокручиваемый текст
		if (!this.dirty) {
			return;
		}

		this.dirty = false;
		Font font = g.getFont();

		// ЧИСТИМ ЭКРАН полностью
		this.clearBackground(g);
		g.setColor(0xcccccc); // Светло-серый текст

		int lineHeight = font.getHeight() + 2;
		int drawY = 2;

		// Рисуем каждую видимую строку текста
		int i = this.scrollOffset;
		// Rows past the last line are drawn as empty strings until drawY reaches the screen
		// height.
		do {
			String s = "";
			if (i < this.lines.length) {
				s = this.lines[i];
			}
			// Рисуем строку с небольшим отступом слева
			g.drawString(s, 4, drawY, Graphics.LEFT | Graphics.TOP);
			drawY += lineHeight;
			i++;
		} while (drawY < this.height);
	}

	/**
	 * Управление на экране текста
	 */
	public final void onKey(int k) {
		switch (k) {
			case Canvas.UP:
				// Вверх: прокручиваем текст вверх (если не в начале)
				if (this.scrollOffset > 0) {
					this.scrollOffset--;
				}
				break;
			case Canvas.DOWN:
				// Вниз: прокручиваем текст вниз (если не в конце)
				if (this.scrollOffset < this.maxScroll) {
					this.scrollOffset++;
				}
				break;
			case Canvas.FIRE:
				// Выбор: возвращаем в главное меню
				this.owner.dispatchAction(3);
				break;
		}

		// Помечаем экран как "грязный"
		this.dirty = true;
		System.gc();
	}
}
