/*
 * Holds one stored card: its name, number, barcode number, barcode format and database id, all
 * kept as strings. Ordering is by name, so sorting a list of cards gives them in name order.
 */
package com.project.lockcard;

public class Card implements Comparable<Card> {
    private String name;
    private String number;
    private String barcode_number;
    private String barcode_format;
    private String id;

    public Card(String name, String number, String barcode_number, String barcode_format, String id){
        this.name = name;
        this.number = number;
        this.barcode_number = barcode_number;
        this.barcode_format = barcode_format;
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public String getNumber(){
        return number;
    }

    public String getBarcode_number(){
        return barcode_number;
    }

    public String getBarcode_format(){
        return barcode_format;
    }

    public String getId(){
        return id;
    }
    /**
     * String.compareTo is case-sensitive and compares character codes, so "Zed" sorts before
     * "apple"; a null name throws NullPointerException.
     */
    @Override
    public int compareTo(Card o) {
        return this.getName().compareTo(o.getName());
    }

    @Override
    public String toString() {
        return "Card{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", barcode_number='" + barcode_number + '\'' +
                ", barcode_format='" + barcode_format + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
