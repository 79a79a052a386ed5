import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * КОНТЕКСТ ИГРЫ - центральный объект, к которому имеют доступ все части игры
 * Содержит общие данные: экраны, изображения, случайные числа, настройки.
 */
public final class GameContext {
	// Сам контекст (паттерн Singleton - один единственный экземпляр)
	private static GameContext instance = new GameContext();
	
	// Основные игровые компоненты
	public MIDlet midlet;                    // Главный класс приложения
	public Display display;                  // Дисплей устройства
	/**
	 * Set in ScreenController.onStart. dispatchAction relies on it being set.
	 */
	public ScreenController screenController; // Контроллер экранов
	
	// Настройки экрана (по умолчанию)
	public int screenWidth = 128;
	/**
	 * Defaults used until startGame writes the real canvas size.
	 */
	public int screenHeight = 128;
	
	// Генератор случайных чисел для игры
	public SeedRandom random = new SeedRandom();
	
	// Кэш для изображений
	public ImageCache images = new ImageCache();
	/**
	 * While null, drawLogoFrame draws only the black background.
	 */
	public Image logo = null;                // Изображение логотипа

	/**
	 * SINGLETON ПАТТЕРН - только один экземпляр GameContext
	 */
	private GameContext() {}

	/**
	 * Получает единственный экземпляр контекста
	 */
	public static GameContext getInstance() {
		// Created when the class loads, so every caller gets the same object.
		return GameContext.instance;
	}

	/**
	 * Передает действие в контроллер экранов
	 * Вызывается экранами при обработке клавиш.
	 */
	public final void dispatchAction(int action) {
		// Codes: 0 exit, 1 loading screen, 2 and 3 menu, 11 race, 16 about text.
		this.screenController.switchScreen(action);
	}
}
