/**
 * ГЛАВНЫЙ КОНТРОЛЛЕР ЭКРАНОВ
 * Управляет переключением между всеми экранами игры:
 * заставка, игра, меню, текст о игре.
 */
public final class ScreenController extends GameCanvas {
	// Ссылки на все возможные экраны игры
	private SplashScreen splash = null;      // Заставка
	private LoadingScreen loadingScreen = null; // Экран загрузки/подготовки
	private MainMenu menuScreen = null;      // Главное меню
	private TextScreen aboutScreen = null;   // Текст "О игре"
	private BattleScreen battleScreen = null; // Основной игровой экран

	/**
	 * Запуск приложения - создаем заставку
	 */
	public final void onStart() {
		// Registers itself so GameContext.dispatchAction reaches switchScreen. This runs inside
		// startGame, before the game thread starts.
		super.context.screenController = this;
		this.splash = new SplashScreen();
		// The splash is assigned directly, without showScreen, so its reset is not called.
		super.screen = this.splash;
	}

	/**
	 * Кнопка "Назад" - просто вызывает действие 3
	 */
	public final void back() {
		this.switchScreen(3);
	}

	/**
	 * Метод для показа экрана
	 * Перезагружает экран при каждом переходе (для сброса состояния)
	 */
	private void showScreen(Screen screen) {
		// reset runs before the screen becomes current, so its first paint already sees dirty =
		// true.
		screen.reset();
		super.screen = screen;
	}

	/**
	 * ОСНОВНОЙ МЕТОД УПРАВЛЕНИЯ ЭКРАНАМИ
	 * Определяет по коду действия, на какой экран переходить.
	 */
	public final void switchScreen(int action) {
		switch (action) {
			case 0: // Выход из игры
				super.context.midlet.notifyDestroyed();
				return;

			case 1: // Переход к экрану загрузки
				// Screens are built lazily and reused. Fields that reset() does not touch keep
				// their values between visits.
				if (this.loadingScreen == null) {
					this.loadingScreen = new LoadingScreen();
				}
				this.showScreen(this.loadingScreen);
				return;

			case 2: // Главное меню
				if (this.menuScreen == null) {
					this.menuScreen = new MainMenu();
				}
				this.showScreen(this.menuScreen);
				return;

			case 3: // Переход к главному меню (кроме заставки и экрана загрузки)
				// While the splash or loading screen is showing, the Menu key does nothing.
				if (super.screen != this.loadingScreen && super.screen != this.splash) {
					if (this.menuScreen == null) {
						this.menuScreen = new MainMenu();
					}
					this.showScreen(this.menuScreen);
					return;
				}
				break;

			case 11: // Переход на экран уровня/битвы (новая игра)
				if (this.battleScreen == null) {
					this.battleScreen = new BattleScreen();
				}
				this.showScreen(this.battleScreen);
				return;

			case 16: // Показать экран "О игре"
				if (this.aboutScreen == null) {
					this.aboutScreen = new TextScreen();
				}
				String text = new StringBuffer()
					.append("Разработчик игры:#Компания Acme Games#")  // # = разрыв строки
					.append("WAP.ACMEGAMES.EXAMPLE")
					.toString();
				// setText on every visit returns the text screen to stage 0 and scroll position 0.
				this.aboutScreen.setText(text);
				this.showScreen(this.aboutScreen);
				break;

			// Codes with no case, such as 911 from the menu, end here and change nothing.
			default:
				// Неизвестное действие - игнорируем
		}
	}
}
