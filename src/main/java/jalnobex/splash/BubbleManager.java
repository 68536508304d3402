/*
 * Counts how many bubbles of each color remain and picks a random color among the ones still
 * present. Each Bubble in the array passed to the constructor is one color slot, matched by
 * reference: addBubble and removeBubble move both that slot's count and the running total.
 * saveState and restoreState carry both through a Bundle under fixed keys, so they must be paired
 * with the same array order.
 */
package jalnobex.splash;

import android.os.Bundle;

import java.util.Random;

public class BubbleManager {

	/**
	 * Color slots; a slot's position here is the index used in counts and returned by
	 * pickRandomBubble.
	 */
	Bubble[] bubbles;
	/**
	 * Running sum of every entry in counts.
	 */
	int bubblesLeft;
	int[] counts;
	
	public BubbleManager(Bubble[] bubbles) {
        this.bubbles = bubbles;
        counts = new int[bubbles.length];
        bubblesLeft = 0;
    }

    public void saveState (Bundle savedState) {
        savedState.putInt("BubbleManager-bubblesLeft", bubblesLeft);
        savedState.putIntArray("BubbleManager-countBubbles", counts);
    }

    public void restoreState (Bundle savedState) {
        bubblesLeft = savedState.getInt("BubbleManager-bubblesLeft");
        counts = savedState.getIntArray("BubbleManager-countBubbles");
    }

    /**
     * A bubble not found by reference in the slot array changes nothing.
     */
    public void addBubble (Bubble bubble) {
        int idx = indexOf(bubble);
        if ((idx > -1) && (idx < counts.length)) {
            counts[idx]++;
            bubblesLeft++;
        }
    }

    public void removeBubble (Bubble bubble) {
        int idx = indexOf(bubble);
        if ((idx > -1) && (idx < counts.length)) {
            counts[idx]--;
            bubblesLeft--;
        }
    }

    public int getBubblesLeft() {
        return bubblesLeft;
    }
    
    /**
     * idx is reduced into 0..bubbles.length-1 and made non-negative, then the loop advances pos
     * with wraparound, counting only slots with a non-zero count, until the idx-th present slot
     * (0-based) is reached. With counts {0,3,0,2} and idx 1, pos stops at 3; with idx 3 it wraps
     * and stops at 3 again after passing slot 1 twice.
     */
    public int pickRandomBubble(Random rand) {
    	int pos = -1;
    	int idx = rand.nextInt() % bubbles.length;
    	int ptr = -1;
    	
    	if (idx < 0) idx = -idx;
    	
        // walk the colors still present until the idx-th one is reached
        while (ptr != idx) {
            pos++;
            if (pos == bubbles.length) pos = 0;
            if (counts[pos] != 0) ptr++;
        }
        return pos;
      }

    private int indexOf (Bubble bubble) {
        for (int i = 0; i < bubbles.length; i++)
          if (bubbles[i] == bubble)
            return i;
        return -1;
    }
}
