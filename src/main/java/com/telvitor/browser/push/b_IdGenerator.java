/*
 * A lazily created singleton that hands out three independent counters: a type id cycling through
 * 100 to 105, a sub id cycling through 200 to 299, and a non-negative sequence number that wraps
 * back to 0.
 */
package com.telvitor.browser.push;

/* ID生成器
* */
public class b_IdGenerator {

    private int typeIndex, subIndex, sequence;

    private static b_IdGenerator instance;
    public static b_IdGenerator getInstance(){
        if(instance==null){
            synchronized (b_IdGenerator.class){
                if(instance==null){
                    instance = new b_IdGenerator();
                }
            }
        }
        return instance;
    }

    public int nextTypeId(){
        // typeIndex starts at 0, so successive calls return 101, 102, 103, 104, 105, then 100, and
        // repeat.
        typeIndex=(typeIndex+1)%6;
        return typeIndex+100;
    }

    public int nextSubId(){
        // Successive calls return 201 up to 299, then 200, and repeat.
        subIndex=(subIndex+1)%100;
        return subIndex+200;
    }

    public int nextSequence(){
        // The first call returns 1; once sequence reaches Integer.MAX_VALUE - 1 (2147483646), the
        // next call returns 0, so the value never overflows into negatives.
        if (sequence < Integer.MAX_VALUE - 1) {
            sequence = sequence + 1;
            sequence = sequence % Integer.MAX_VALUE;
        } else {
            sequence = 0;
        }
        return sequence;
    }

}
