package app.collect;

/**
 * Ring buffer over a power-of-two array: b is the head slot, c is the slot after the last element,
 * and d is the mask. b equal to c means empty.
 */
public final class CircularArray<E> {

    public E[] a;

    public int d;
    public int b;
    public int c;

    /**
     * Constructor representing the circularArray with the given capacity.
     *
     * @param capacity of the circularArray.
     */
    public CircularArray(int capacity) {

        if (capacity < 1) {
            throw new IllegalArgumentException("capacity must be >= 1");
        }

        // Keeps the power-of-two round-up in int range: 5 becomes 8, and 8 stays 8.
        if (capacity > (1 << 30)) {
            throw new IllegalArgumentException("capacity must be <= 2^30");
        }

        // Find the best power of two to hold elements.

        // Tno set the desired array size for the elements
        // to the next power of two larger than the desired capacity,
        if (Integer.bitCount(capacity) != 1) {
            // Next power of two.
            capacity = (Integer.highestOneBit(capacity - 1) << 1);
        }

        // This mask is used as a modulus to set indexes back to the first element once it runs over.
        d = capacity - 1;
        // Create the array of provided capacity.
        a = (E[]) new Object[capacity];
    }

    /**
     * Method adds an element at the beginning of this circular array.
     *
     * @param element (inserted at the beginning ot this circularArray).
     */
    public void addFirst(E element) {
        b = (b - 1) & d;
        a[b] = element;

        // The array is full at this point. Grow now, because b equal to c would otherwise read as
        // empty.
        if (b == c) {
            doubleCapacity();
        }
    }

    /**
     * Method adds an element at the end of this circular array.
     *
     * @param element (inserted at the end ot this circularArray).
     */
    public void addLast(E element) {
        a[c] = element;
        // Advances the tail by one, wrapping around with the mask.
        if ((c = (c + 1) & d) == b) {
            doubleCapacity();
        }
    }

    /**
     * Only reached when full. Unrolls the ring so it starts at 0: with length 8 and b 5, slots
     * 5..7 move to 0..2 and slots 0..4 move to 3..7, then c is 8.
     */
    public final void doubleCapacity() {
        int oldCapacity = a.length;
        //ne number of elements to the right of the back of the container
        int oldRightCapacity = oldCapacity - b;
        // Capatity is doubled
        int newCapacity = oldCapacity << 1;
        // Doubling 2^30 overflows to a negative int.
        if (newCapacity < 0) {
            throw new RuntimeException("Max array capacity exceeded");
        }
        // Allocate a new double size array
        Object[] newElements = new Object[newCapacity];
        //First copy the elements to the new Array(A) starting at the Head.
        System.arraycopy(a, b, newElements, 0, oldRightCapacity);
        // then copy the elements before the old Head position.
        System.arraycopy(a, 0, newElements, oldRightCapacity, b);
        a = (E[]) newElements;
        b = 0;
        //To reset the new positions of the head and the end of the new circularArray.
        c = oldCapacity;
        d = newCapacity - 1;
    }

    /**
     * Method returns the element stored at the index specified as parameter in the circular array.
     *
     * @param position of element to be returned in the circularArray.
     */
    public E get(int position) {
        if (position < 0 || position >= size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Position 0 is the head: with b 6 and d 7, position 3 reads slot 1.
        return a[(b + position) & d];
    }

    /**
     * Method removes a number of elements specified as parameter from the end of the circularArray.
     *
     * @param howMuch (amount of elements to be removed).
     */
    public void removeFromEnd(int howMuch) {
        if (howMuch <= 0) {
            return;
        }
        if (howMuch > size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Clears below the tail first, then wraps to the array end: with length 8 and c 2,
        // removing 4 clears 0,1 and 6,7, leaving c at 6.
        int start = 0;
        // Get the lowest index value between 0 and the end:
        if (howMuch < c) {
            start = c - howMuch;
        }
        // Set all the old references to null.
        for (int i = start; i < c; i++) {
            a[i] = null;
        }
        int numberToTheLeft = c - start;// the number of unset elements to the left of the end.
        int numToRemoveFromRight = howMuch - numberToTheLeft; // additional elements to remove from the right.
        c -= numberToTheLeft; // set the new tail
        // if there are additional elements to be removed.
        if (numToRemoveFromRight > 0) {
            for (int i = a.length - numToRemoveFromRight; i < a.length; i++) {
                a[i] = null;
            }
            c = a.length - numToRemoveFromRight;
        }
    }

    /**
     * Method removes a number of elements specified as parameter from the start of the circularArray.
     *
     * @param howMuch (amount of elements to be removed).
     */
    public void removeFromStart(int howMuch) {
        if (howMuch <= 0) {
            return;
        }
        // If the amount to be removed surpasses the size of the circularArray
        if (howMuch > size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Clears from the head toward the array end, then wraps to 0: with length 8 and b 6,
        // removing 3 clears 6,7 and 0, leaving b at 1.
        int end = a.length;
        // Get the lowest positive value
        if (howMuch < (end - b)) {
            end = b + howMuch;
        }
        for (int i = b; i < end; i++) {
            a[i] = null;
        }
        // Verify the number of positions till the end of array.
        int numberToTheRight = end - b;
        // Calculate the additional number to remove
        int numToRemoveFromLeft = howMuch - numberToTheRight;
        // Increment the head position with the range of positions to be removed from it
        b = (b + numberToTheRight) & d;
        // If there are additional positions to be removed, we start again from 0 position.
        if (numToRemoveFromLeft > 0) {
            for (int i = 0; i < numToRemoveFromLeft; i++) {
                a[i] = null;
            }
            // Set the new head.
            b = numToRemoveFromLeft;
        }
    }

    public void clear() {
        removeFromStart(size());
    }

    public int size() {
        // The mask handles wraparound: b 6, c 1 and d 7 give a size of 3.
        return (c - b) & d;
    }
}
