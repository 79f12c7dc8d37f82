package unnamed;

import java.util.Random;

/** Xorshift random number generator; the seed can be set directly.
 */
public class FastRandom extends Random {

	private long seed;

	public FastRandom(){
		setSeed(System.currentTimeMillis());
	}


	public FastRandom(long seed){
		setSeed(seed);
	}
	/**Returns a random integer with the specified number of bits.
	 * Used by nextDouble and nextFloat.
	 * @param numBits
	 * @return the random integer
	 */ 
	protected int next(int numBits) {
		if (numBits<=0) throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
		
		// Keeps the low numBits bits of the next long; numBits must be at most 63 for the mask.
		long xs = nextLong();

		xs &= (( 1L << numBits ) - 1);
		return (int) xs;
		
	}
	/**
	 *
	 * Returns the low 32 bits of the next random long, which may be negative.
	 */ 
	public int nextInt() {   
		return (int) nextLong();
	}

	/**
	 * Returns the next pseudorandom <code>long</code> value from this generator's sequence.
	 * @return the next random long
	 */
	public long nextLong() {
		
		// xorshift step; >>> is the unsigned right shift
		  long x =seed;
		  // Shifts 21, 35 and 4. A seed of 0 stays 0 forever.
		  x ^= (x << 21);
		  x ^= (x >>> 35);
		  x ^= (x << 4);
		  seed=x;
		  return seed;
		
	}

	/**
	 * Sets the seed for this random number generator.
	 * @param seed the seed
	 */
	public void setSeed(long seed) {
		this.seed=seed;
	}

	/**
	 * 
	 * @return The absolute value of the remainder of the next random int divided by the given value.

	 */
	public int nextInt(int value) {
		// Math.abs of a negative remainder is at most value minus 1, so the result lies in 0 to
		// value minus 1 for a positive value.
		return Math.abs(nextInt()%value);
		
	}
	
	public double nextDouble() {
		// 26 plus 27 bits form a 53-bit integer, scaled into [0, 1).
		return  ( ( (long)(next(26)) << 27) + next(27) )/ (double)(1L << 53);
	}
	
	   public float nextFloat() {
	        return next(24) / ((float)(1 << 24));
	    }
}
