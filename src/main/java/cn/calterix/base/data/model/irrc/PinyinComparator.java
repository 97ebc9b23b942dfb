/*
 * Orders Brand objects by getJianpin(): equal keys tie, a key of "@" sorts before every other key
 * and "#" after every other key, and any other pair uses String.compareTo.
 */
package cn.calterix.base.data.model.irrc;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Brand> {

    @Override
    public int compare(Brand o1, Brand o2) {

        if (o1.getJianpin().equals(o2.getJianpin())) {
            return 0;
        } else if (o1.getJianpin().equals("@") || o2.getJianpin().equals("#")) {
            return -1;
        } else if (o1.getJianpin().equals("#") || o2.getJianpin().equals("@")) {
            return 1;
        } else {
            return o1.getJianpin().compareTo(o2.getJianpin());
        }
    }

}
