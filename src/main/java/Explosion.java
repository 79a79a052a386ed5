import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ЭФФЕКТ ВЗРЫВА 
 * Показывает анимацию взрыва в указанной точке.
 * Использует 4 одинаковых изображения взрыва, расходящиеся в разные стороны.
 */
public final class Explosion extends GameObject {
	/**
	 * Looked up once when the object is built. explode calls getWidth on it, so it must not be
	 * null.
	 */
	private Image boomImage = super.context.images.getImage("boom");  // Изображение взрыва
	public int remaining = 0;    // Сколько кадров взрыва еще показывать
	private int posX;            // X-координата центра взрыва
	private int posY;            // Y-координата центра взрыва
	private int halfHeight;      // Половина высоты изображения (для центрирования)
	private int halfWidth;       // Половина ширины изображения (для центрирования)
	private int spread;          // Насколько далеко расходятся части взрыва

	/**
	 * ЗАПУСК ВЗРЫВА
	 * Запускает новый взрыв в указанной точке.
	 */
	public final void explode(int x, int y) {
		// Если уже показывается взрыв - не запускаем новый
		if (this.remaining > 2) {
			// A running explosion can be restarted only in its last two frames. Earlier calls are
			// ignored.
			return;
		}

		// Запоминаем координаты центра взрыва
		this.posX = x;
		this.posY = y;
		
		// Длительность взрыва (5 кадров)
		this.remaining = 5;
		
		// Вычисляем половинные размеры изображения (для центрирования)
		this.halfWidth = this.boomImage.getWidth() / 2;
		// Half sizes let posX and posY be the image centre, although the anchor is the top-left
		// corner.
		this.halfHeight = this.boomImage.getHeight() / 2;
	}

	/**
	 * Мгновенно останавливает показ взрыва
	 */
	public final void cancel() {
		// Stops the effect at once, and lets the next explode start regardless of the 2-frame
		// rule.
		this.remaining = 0;
	}

	/**
	 * ПОКАЗ ВЗРЫВА 
	 * Вызывается каждый кадр, если взрыв активен.
	 */
	public final void paint(Graphics g) {
		// Если взрыв не активен - ничего не показываем
		if (this.remaining == 0) {
			// remaining drops once per paint. Pieces move spread × 3 = 0, 3, 6, 9, 12 px from the
			// centre over the five frames.
			return;
		}

		// Сколько кадров уже прошло с начала взрыва
		this.spread = 5 - this.remaining;

		// Рисуем 4 части взрыва (по диагоналям)
		// Каждая часть смещается от центра на расстояние spread*3
		
		// Левая-верхняя часть
		g.drawImage(this.boomImage, 
			this.posX - this.spread * 3 - this.halfWidth, 
			this.posY - this.spread * 3 - this.halfHeight, 
			Graphics.TOP | Graphics.LEFT); // Якорь для изображения
		
		// Правая-верхняя часть
		g.drawImage(this.boomImage, 
			this.posX + this.spread * 3 - this.halfWidth, 
			this.posY - this.spread * 3 - this.halfHeight, 
			Graphics.TOP | Graphics.LEFT);
		
		// Левая-нижняя часть
		g.drawImage(this.boomImage, 
			this.posX - this.spread * 3 - this.halfWidth, 
			this.posY + this.spread * 3 - this.halfHeight, 
			Graphics.TOP | Graphics.LEFT);
		
		// Правая-нижняя часть
		g.drawImage(this.boomImage, 
			this.posX + this.spread * 3 - this.halfWidth, 
			this.posY + this.spread * 3 - this.halfHeight, 
			Graphics.TOP | Graphics.LEFT);

		// Уменьшаем счетчик оставшихся кадров
		this.remaining--;
	}
}
