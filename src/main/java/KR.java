import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * ОСНОВНОЙ КЛАСС ИГРЫ
 * Этот класс является стартовой точкой MIDlet
 * и управляет запуском, приостановкой и завершением приложения.
 */
public class KR extends MIDlet implements CommandListener {
	// Команды для кнопок
	private Command menuCommand = new Command("Меню", Command.BACK, 3);   // Кнопка "Меню"
	private Command okCommand = new Command("OK", Command.OK, 3);   // Кнопка "OK"
	private ScreenController screen = null;    // Контроллер экранов

	/**
	 * Запуск приложения - вызывается первым
	 * Создает основной экран игры и настраивает обработчики команд
	 */
	public final void startApp() {
		// The screen is created only once. A later startApp after a pause only shows the same
		// canvas again, so startGame and its thread run only once.
		if (screen == null) {
			// Создаем основной контроллер экранов
			screen = new ScreenController();

			// Проверяем, поддерживает ли телефон цвет
			Display.getDisplay(this).isColor();

			// Запускаем игровой цикл
			this.screen.startGame(this);

			// Добавляем наши команды на экран
			screen.addCommand(okCommand);    // Кнопка "OK"
			screen.addCommand(menuCommand);  // Кнопка "Меню"

			// Устанавливаем этот класс как обработчик команд
			screen.setCommandListener(this);
		}

		// Показываем наш экран
		Display.getDisplay(this).setCurrent(screen);
	}

	/**
	 * Приостановка приложения (например, при входящем звонке)
	 */
	public final void pauseApp() {
		// Removing the displayable on pause is undone by startApp, which calls setCurrent(screen)
		// on every resume.
		Display.getDisplay(this).setCurrent(null);  // Убираем экран
		System.gc(); // Убираем мусор из памяти
	}

	/**
	 * Завершение приложения (пользователь закрыл игру)
	 */
	public final void destroyApp(boolean unconditional) {
		Display.getDisplay(this).setCurrent(null);  // Убираем экран
		System.gc(); // Освобождаем память
	}

	/**
	 * ОБРАБОТЧИК НАЖАТИЙ НА КНОПКИ
	 * Вызывается, когда пользователь нажимает кнопку "Меню" или "OK"
	 */
	public final void commandAction(Command c, Displayable s) {
		// Commands are matched by reference, so only these two instances are recognised.
		if (c == this.menuCommand) {
			// Кнопка "Меню": возврат в главное меню (если текущий экран это позволяет)
			this.screen.back();
		} else if (c == this.okCommand) {
			// Кнопка "OK": передаем действие FIRE текущему экрану
			this.screen.fireAction();
		}
	}
}
