/*
 * Mixes the clock and free memory into a seed, then derives multiplier, increment and a new seed
 * from it. randomBetween instead draws from a java.util.Random and does not read those fields.
 */
import java.util.Random;

public final class SeedRandom {

    public int seed = 0;
    public int multiplier;
    public int increment;
    private Random random;

    private void reseed() {
        this.seed += (int) System.currentTimeMillis();
        this.seed = (int) (this.seed + Runtime.getRuntime().freeMemory());

        if (this.seed < 0) {
            this.seed = -this.seed;
        }

        // For seed 1000, this gives 488, then multiplier 353, increment 211 and a final seed of
        // 187.
        this.seed %= 512;
        this.multiplier = this.seed * 7 % 256 * 4 + 1;
        this.increment = this.multiplier * 9 % 256 * 2 + 1;
        this.seed = (this.seed * this.multiplier + this.increment) % 256;
    }

    public SeedRandom() {
        this.seed += (int) System.currentTimeMillis();
        this.seed = (int) (this.seed + Runtime.getRuntime().freeMemory());

        if (this.seed < 0) {
            this.seed = -this.seed;
        }

        this.random = new Random();
        reseed();
    }

    public final int randomBetween(int min, int max) {
        // The range includes both ends; for (7, 15), the remainder is -8 to 8, whose absolute
        // value added to 7 gives 7 to 15.
        return min + Math.abs(this.random.nextInt() % (max - min + 1));
    }
}
