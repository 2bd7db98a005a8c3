/*
 * Holds a record with type, title, value, limit amount, time limit, image and end time, plus gg
 * and a list of nested Tickett entries that repeat most of those fields and add a volume. Both the
 * outer class and Tickett implement Serializable, which Java serialization needs of every object
 * in the graph, so a Ticket and its list can be written whole.
 */
package com.selvevan.hzh.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Ticket implements Serializable {

    private String gg;
    /**
     * Returned as is by getArray, so callers share this list; it is null until set.
     */
    private ArrayList<Tickett> array;
    private String id;
    private String ticketType;
    private String tittle;
    private String value;
    private String limitAmount;
    private String timeLimit;
    private String imgurl;
    private String endTime;

    public String getGg() {
        return gg;
    }

    public ArrayList<Tickett> getArray() {
        return array;
    }

    public String getId() {
        return id;
    }

    public String getTicketType() {
        return ticketType;
    }

    public String getTittle() {
        return tittle;
    }

    public String getValue() {
        return value;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Has no link back to its outer Ticket; its tittle field keeps the same spelling as the outer
     * class.
     */
    public static class Tickett implements Serializable {
        private String volume;
        private String value;
        private String limitAmount;
        private String tittle;
        private String timeLimit;
        private String imgurl;
        private String ticketType;

        public String getVolume() {
            return volume;
        }

        public String getValue() {
            return value;
        }

        public String getLimitAmount() {
            return limitAmount;
        }

        public String getTittle() {
            return tittle;
        }

        public String getTimeLimit() {
            return timeLimit;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getTicketType() {
            return ticketType;
        }
    }
}
