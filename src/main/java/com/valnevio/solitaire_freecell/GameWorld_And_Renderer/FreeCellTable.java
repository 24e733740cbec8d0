package com.valnevio.solitaire_freecell.GameWorld_And_Renderer;

import java.util.Arrays;
import java.util.Random;

/**
 * The cards on the table and the FreeCell rules. Stacks 0..7 are the cascades, 8..11 the free
 * cells and 12..15 the foundations. Card id = rank * 4 + suit (rank 0 = Ace, suit 0 = clubs,
 * 1 = diamonds, 2 = hearts, 3 = spades).
 */
class FreeCellTable {

    static final int CASCADES = 8, FREE_CELL = 8, FOUNDATION = 12, STACKS = 16;

    private final int[][] cards = new int[STACKS][52];
    private final int[] sizes = new int[STACKS];

    static int rank(int card) {
        return card / 4;
    }

    static boolean isRed(int card) {
        int suit = card % 4;
        return suit == 1 || suit == 2;
    }

    static boolean isFreeCell(int stack) {
        return stack >= FREE_CELL && stack < FOUNDATION;
    }

    static boolean isFoundation(int stack) {
        return stack >= FOUNDATION;
    }

    int size(int stack) {
        return sizes[stack];
    }

    int get(int stack, int index) {
        return cards[stack][index];
    }

    void push(int stack, int card) {
        cards[stack][sizes[stack]++] = card;
    }

    int pop(int stack) {
        return cards[stack][--sizes[stack]];
    }

    void clear() {
        Arrays.fill(sizes, 0);
    }

    /** The classic numbered deal: the deck A♣ A♦ A♥ A♠ 2♣ … K♠ drawn with the seeded generator. */
    void dealNumber(int number) {
        int[] deck = new int[52];
        for (int i = 0; i < 52; i++)
            deck[i] = i;
        long seed = number;
        clear();
        for (int left = 52; left > 0; left--) {
            seed = (seed * 214013 + 2531011) % (1L << 31);
            int j = (int) ((seed >> 16) % left);
            int card = deck[j];
            deck[j] = deck[left - 1];
            push((52 - left) % CASCADES, card);
        }
    }

    void dealRandom(Random random) {
        int[] deck = new int[52];
        for (int i = 0; i < 52; i++)
            deck[i] = i;
        clear();
        for (int left = 52; left > 0; left--) {
            int j = random.nextInt(left);
            int card = deck[j];
            deck[j] = deck[left - 1];
            push((52 - left) % CASCADES, card);
        }
    }

    /** True when the cards from index to the end of the stack fall in rank and alternate colour. */
    boolean isOrderedFrom(int stack, int index) {
        for (int i = index + 1; i < sizes[stack]; i++) {
            int upper = cards[stack][i - 1], lower = cards[stack][i];
            if (rank(upper) != rank(lower) + 1 || isRed(upper) == isRed(lower))
                return false;
        }
        return true;
    }

    /** Whether the cards from index to the end of the stack may be picked up as one. */
    boolean canPickUp(int stack, int index) {
        if (index < 0 || index >= sizes[stack])
            return false;
        if (stack >= CASCADES)
            return index == sizes[stack] - 1;
        return isOrderedFrom(stack, index);
    }

    /** (empty free cells + 1) × 2^(empty cascades other than the target). */
    int maxRun(int target) {
        int freeCells = 0, emptyCascades = 0;
        for (int s = FREE_CELL; s < FOUNDATION; s++)
            if (sizes[s] == 0)
                freeCells++;
        for (int s = 0; s < CASCADES; s++)
            if (sizes[s] == 0 && s != target)
                emptyCascades++;
        return (freeCells + 1) << emptyCascades;
    }

    boolean canMove(int from, int index, int to) {
        if (from == to || !canPickUp(from, index))
            return false;
        int count = sizes[from] - index;
        int card = cards[from][index];
        if (isFreeCell(to))
            return count == 1 && sizes[to] == 0;
        if (isFoundation(to)) {
            if (count != 1 || isFoundation(from))
                return false;
            if (sizes[to] == 0)
                return rank(card) == 0;
            int top = cards[to][sizes[to] - 1];
            return top % 4 == card % 4 && rank(card) == rank(top) + 1;
        }
        if (count > maxRun(to))
            return false;
        if (sizes[to] == 0)
            return true;
        int top = cards[to][sizes[to] - 1];
        return rank(top) == rank(card) + 1 && isRed(top) != isRed(card);
    }

    /** Moves the cards from index to the end of from onto to, without checking the rules. */
    void move(int from, int index, int to) {
        for (int i = index; i < sizes[from]; i++)
            push(to, cards[from][i]);
        sizes[from] = index;
    }

    /** The stack holding the card, or -1. */
    int find(int card) {
        for (int s = 0; s < STACKS; s++)
            for (int i = 0; i < sizes[s]; i++)
                if (cards[s][i] == card)
                    return s;
        return -1;
    }

    boolean isWon() {
        int n = 0;
        for (int s = FOUNDATION; s < STACKS; s++)
            n += sizes[s];
        return n == 52;
    }

    /** Every cascade is an ordered run, so all cards can go to the foundations one by one. */
    boolean allInOrder() {
        for (int s = 0; s < CASCADES; s++)
            if (!isOrderedFrom(s, 0))
                return false;
        return true;
    }
}
