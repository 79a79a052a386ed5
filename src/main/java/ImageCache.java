import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * КЭШ ИЗОБРАЖЕНИЙ
 * Управляет загрузкой и хранением всех изображений игры.
 * Предотвращает их многократную загрузку для экономии памяти и ускорения игры.
 */
public final class ImageCache {
	/**
	 * The three vectors are parallel: entry i of names, paths and images is the same asset. images
	 * grows only through loadImage, so it can be shorter than names.
	 */
	private Vector names = new Vector();   // Имена изображений
	private Vector paths = new Vector();   // Пути к файлам изображений
	private Vector images = new Vector();  // Загруженные изображения

	/**
	 * Регистрация всех игровых ассетов (изображений)
	 */
	public final void registerAssets() {
		// Регистрируем изображения для машин (10 кадров для каждой)
		for (int i = 0; i < 10; i++) {
			// Registers 20 names, w/w0..w/w9 and b/w0..b/w9, the same prefixes Car.setSide asks
			// for.
			this.addName(new StringBuffer().append("w/w").append(i).toString());  // Белая машина
			this.addName(new StringBuffer().append("b/w").append(i).toString());  // Черная машина
		}

		// Регистрируем фоны и эффекты
		this.addName("bg");    // Фон игры
		this.addName("boom");  // Взрыв
		this.addName("blood"); // Кровь/повреждения
	}

	/**
	 * Возвращает количество зарегистрированных изображений
	 */
	public final int getCount() {
		return this.names.size();
	}

	/**
	 * Добавляет имя изображения в список для загрузки
	 */
	private void addName(String s) {
		this.names.addElement(s);  // Имя для поиска
		this.paths.addElement(s);  // Путь к файлу (пока такой же)
	}

	/**
	 * Загружает конкретное изображение по индексу
	 */
	public final void loadImage(int index) {
		// Call with indexes 0, 1, 2, … in order, since the image is appended rather than stored at
		// index.
		String s = (String)this.paths.elementAt(index);
		Image image = null;

		try {
			// Пытаемся загрузить файл .png из корня JAR
			image = Image.createImage(new StringBuffer().append("/").append(s).append(".png").toString());
		} catch (IOException ex) {
			// Если не удалось - оставляем null
		}

		// A failed load still appends null, so later indexes stay aligned with names.
		this.images.addElement(image);  // Сохраняем загруженное изображение
	}

	/**
	 * Статический метод для загрузки отдельного файла (используется в getImage)
	 */
	private static Image loadFile(String filename) {
		// Nothing loaded here is cached, so each call reads the file again. It returns null if the
		// file is missing.
		Image image = null;

		try {
			// Загружаем файл .png из корня JAR
			image = Image.createImage(new StringBuffer().append("/").append(filename).append(".png").toString());
		} catch (IOException ex) {
			// Обработка ошибки загрузки
		}

		return image;
	}

	/**
	 * ОСНОВНОЙ МЕТОД ДЛЯ ПОЛУЧЕНИЯ ИЗОБРАЖЕНИЙ
	 * Сначала ищет в кэше, если не находит - загружает с диска
	 */
	public final Image getImage(String name) {
		// Ищем изображение в кэше
		for (int i = 0; i < this.getCount(); i++) {
			// Linear search, first match wins. A registered name needs its loadImage done first,
			// or elementAt finds no entry.
			if (name.equals(this.names.elementAt(i))) {
				// Нашли - возвращаем из кэша
				return (Image)this.images.elementAt(i);
			}
		}

		// Не нашли в кэше - загружаем с диска
		return loadFile(name);
	}
}
