import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * МАШИНА-УЧАСТНИК ГОНКИ
 * Каждая машина управляет своими состояниями: обычное движение и манёвры.
 * Может быть одного из двух видов (белая или нет), со своими смещениями кадров.
 */
public final class Car extends GameObject {
	public int posX = 0;           // X-координата машины
	private int moveState = 0;     // Текущее состояние: 0=обычное, 1 и 2 = манёвры
	private int stateTimer = 0;    // Таймер для анимаций специальных состояний
	public int health = 100;       // Здоровье/прочность машины
	/**
	 * Indexed by frameIndex. Frames 0–1 are the driving cycle, 6–7 manoeuvre 1, 8–9 manoeuvre 2.
	 */
	private Image[] images = new Image[10];  // 10 кадров анимации машины
	
	// Свойства для двух разных визуальных стилей машин
	private int[] drawOffsets = new int[]{ 19, 13, 0, 0, 0, 0, 13, 12, 18, 20 };  // Смещения для отрисовки
	/**
	 * Copied into drawOffsets for the non-white look. drawOffsets is overwritten in place, so a
	 * later setSide(true) keeps these values.
	 */
	private int[] altOffsets = new int[]{ 20, 20, 0, 0, 0, 0, 19, 31, 13, 40 };   // Альтернативные смещения
	private int frameIndex = 0;        // Текущий кадр анимации (0-9)
	public int moveDir;                // Направление движения: -1=влево, 0=стоп, 1=вправо
	public int turn;                   // Запуск манёвра: -1, 0 = нет, 1
	public int targetX;                // X-координата точки для кадров 7 и 9
	public int targetY;                // Y-координата этой точки
	public boolean white = false;      // Вид машины: true=белая

	/**
	 * УСТАНОВКА ВИДА МАШИНЫ
	 * Вызывается при создании, чтобы определить внешний вид машины.
	 */
	public final void setSide(boolean isWhite) {
		String imagePrefix = "w/w";  // Префикс имени файла для белых машин
		
		// Если машина не белая, используем другие изображения и смещения
		if (!isWhite) {
			imagePrefix = "b/w";  // Префикс для другого вида машин
			
			// Меняем смещения для отрисовки (другой дизайн машины)
			int i = 0;
			while (i < 10) {
				// Per frame, this is the number of pixels the image is drawn to the left of posX.
				this.drawOffsets[i] = this.altOffsets[i];
				i++;
			}
		}
		
		// Инициализируем машину
		this.white = isWhite;
		this.posX = 0;        // Начальная позиция
		this.moveState = 0;   // Обычное состояние
		this.health = 100;    // Полное здоровье
		this.frameIndex = 0;  // Первый кадр анимации
		this.moveDir = 0;     // Не движемся
		this.turn = 0;        // Без манёвра
		
		// Загружаем все 10 кадров анимации для этой машины
		int i = 0;
		while (i < 10) {
			// Names match those ImageCache registers, w/w0..w/w9 and b/w0..b/w9.
			this.images[i] = super.context.images.getImage(new StringBuffer().append(imagePrefix).append(i).toString());
			i++;
		}
	}

	/**
	 * ОТРИСОВКА МАШИНЫ на экране
	 */
	public final void paint(Graphics g) {
		// Берем текущий кадр анимации
		Image currentFrame = this.images[this.frameIndex];
		
		// Рисуем изображение со смещением кадра по X и прижимая к земле по Y
		g.drawImage(currentFrame,
				this.posX - this.drawOffsets[this.frameIndex],                     // X со смещением
				super.context.screenHeight - 10 - currentFrame.getHeight(),        // Y с учетом высоты экрана
				Graphics.TOP | Graphics.LEFT);  // Якорь: верхний левый угол
	}

	/**
	 * ПОЛУЧЕНИЕ УРОНА
	 * Уменьшает здоровье машины.
	 */
	public final void takeDamage(int damage) {
		// No upper bound: negative damage raises health above 100.
		this.health -= damage;
		
		// Здоровье не может быть отрицательным
		if (this.health < 0) {
			this.health = 0;
		}
	}

	/**
	 * ПРОВЕРКА БЛИЗОСТИ к другой точке по X
	 */
	public final boolean isNear(int x) {
		// Inclusive: posX 20 counts as near for any x from 15 to 25.
		int diff = this.posX - x;
		// Машина считается "рядом", если разница не больше 5 пикселей
		return (diff >= -5 && diff <= 5);
	}

	/**
	 * ВЫЧИСЛЕНИЕ ТОЧКИ для текущего кадра манёвра
	 * Для кадров, кроме 7 и 9, точка остается (0,0).
	 */
	public final void computeTarget() {
		// Reset every call, so frames other than 7 and 9 report (0,0). Callers must read (0,0) as
		// no point.
		this.targetX = 0;
		this.targetY = 0;

		if (this.white) {
			// Для белой машины точка справа:
			switch (this.frameIndex) {
				case 7:  // 7 кадр анимации
					this.targetX = this.posX + 32;  // Правее машины
					// 45 px above the ground line at screenHeight − 10. On a 128 px screen that is
					// y = 73, and frame 9 gives y = 115.
					this.targetY = super.context.screenHeight - 10 - 45;  // Выше земли
					break;
					
				case 9:  // 9 кадр анимации
					this.targetX = this.posX + 40;  // Еще правее
					this.targetY = super.context.screenHeight - 10 - 3;   // У самой земли
					break;
					
				default:
					// Для других кадров точка = (0,0)
					break;
			}
		} else {
			// Для другой машины точка слева:
			switch (this.frameIndex) {
				case 7:
					this.targetX = this.posX - 32;  // Левее машины
					this.targetY = super.context.screenHeight - 10 - 45;
					return;
					
				case 9:
					this.targetX = this.posX - 40;  // Еще левее
					this.targetY = super.context.screenHeight - 10 - 3;
					break;
					
				default:
					// Остается (0,0)
					break;
			}
		}
	}

	/**
	 * ОБНОВЛЕНИЕ ПОЗИЦИИ И СОСТОЯНИЯ
	 * Вызывается каждый кадр игры для каждой машины.
	 * @param other другая машина (если передана, движением управляет компьютер)
	 */
	public final void update(Car other) {
		// Если передана другая машина (цель)
		if (other != null) {
			// Вычисляем разницу расстояния между нами
			int xDiff = this.posX - other.posX;
			
			// Генерируем случайное направление движения
			this.moveDir = super.context.random.randomBetween(-1, 1);

			// Держим дистанцию до другой машины:
			if (xDiff < 50) {  // Если слишком близко
				// Under 50 px ahead, the car moves right, and over 60 px it moves left. The random
				// direction only survives while the gap is 50–60 px.
				this.moveDir = 1;  // Двигаемся вправо
			}
			
			if (xDiff > 60) {  // Если слишком далеко
				this.moveDir = -1;  // Двигаемся влево
			}

			// Запуск манёвра с небольшой вероятностью
			this.turn = 0;  // По умолчанию без манёвра
			
			// Манёвры возможны только на средней дистанции
			if (xDiff > 40 && xDiff < 70) {
				if (super.context.random.randomBetween(0, 100) > 80) {
					this.turn = -1;
				}
				// Checked after the first roll, so when both rolls pass, turn ends up 1.
				if (super.context.random.randomBetween(0, 100) > 80) {
					this.turn = 1;
				}
			}
		}

		// ЗАПУСК СПЕЦИАЛЬНЫХ МАНЕВРОВ
		if (this.moveState == 0 && this.turn > 0) {
			// A manoeuvre starts only from state 0. turn is ignored while one is in progress. turn
			// > 0 gives state 1, turn < 0 gives state 2.
			this.stateTimer = 0;
			this.moveState = 1;  // Переходим в состояние манёвра 1
		}
		
		if (this.moveState == 0 && this.turn < 0) {
			this.stateTimer = 0;
			this.moveState = 2;  // Переходим в состояние манёвра 2
		}

		// ОБРАБОТКА СОСТОЯНИЙ
		switch (this.moveState) {
			case 0: // ОБЫЧНОЕ ДВИЖЕНИЕ (состояние по умолчанию)
				if (this.moveDir > 0) {  // Едем вправо
					// Either direction cycles frames 0 and 1. Each step moves 4 px.
					this.frameIndex++;    // Переключаем кадры анимации
					if (this.frameIndex > 1) {
						this.frameIndex = 0;  // Цикл анимации 0-1
					}
					this.posX += 4;  // Двигаемся вправо
				}
				
				if (this.moveDir < 0) {  // Едем влево
					this.frameIndex--;
					if (this.frameIndex < 0) {
						this.frameIndex = 1;  // Цикл анимации 0-1
					}
					this.posX -= 4;  // Двигаемся влево
				}
				break;
				
			case 1: // МАНЁВР 1 (кадры 6-7, 4 шага)
				this.frameIndex = 6;  // Первый кадр манёвра
				
				// Over the 4 steps, frames are 6, 7, 6, 6, and the car moves 8 px each step, 32 px
				// in total.
				if (this.stateTimer == 1) {
					this.frameIndex = 7;  // Второй кадр
				}
				
				// Быстрое движение во время манёвра
				if (other == null) {
					this.posX += 8;  // Без другой машины - вправо
				} else {
					// A computer-driven car (other given) moves left, a car without a target moves
					// right.
					this.posX -= 8;  // С другой машиной - влево
				}
				
				this.stateTimer++;
				if (this.stateTimer == 4) {  // После 4 кадров
					this.moveState = 0;  // Возвращаемся к обычному состоянию
					this.frameIndex = 0; // Сбрасываем анимацию
				}
				break;
				
			case 2: // МАНЁВР 2 (кадры 8-9, 4 шага, без перемещения)
				// Frames 8, 9, 8, 8. posX changes only through the clamp below.
				this.frameIndex = 8;
				if (this.stateTimer == 1) {
					this.frameIndex = 9;
				}
				
				this.stateTimer++;
				if (this.stateTimer == 4) {
					this.moveState = 0;
					this.frameIndex = 0;
				}
				break;
		}

		// ОГРАНИЧЕНИЕ ПОЗИЦИИ - машины не уходят за пределы экрана
		if (this.posX < 0) {
			// Clamped to 0..screenWidth after every update, manoeuvre moves included.
			this.posX = 0;  // Не уходим за левый край
		}
		
		if (this.posX > super.context.screenWidth) {
			this.posX = super.context.screenWidth;  // Не уходим за правый край
		}
	}
}
