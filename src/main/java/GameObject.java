/**
 * БАЗОВЫЙ КЛАСС ДЛЯ ИГРОВЫХ ОБЪЕКТОВ
 * От этого класса наследуются игровые объекты:
 * машины, взрывы и т.д. Обеспечивает доступ к контексту игры.
 */
public class GameObject {

	/**
	 * Игровой контекст, к которому есть доступ у всех объектов
	 */
	public GameContext context;

	/**
	 * Конструктор - получает ссылку на единственный экземпляр GameContext
	 */
	public GameObject() {
		// All objects share the one context instead of receiving it as a parameter.
		this.context = GameContext.getInstance();
	}
}
