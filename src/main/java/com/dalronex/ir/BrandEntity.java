/*
 * Pairs a brand's name with its nameChn string, both given to the constructor.
 */
package com.dalronex.ir;

public class BrandEntity {
    public String name;
    public String nameChn;

    public BrandEntity(String name, String nameChn) {
        this.name = name;
        this.nameChn = nameChn;
    }
}
