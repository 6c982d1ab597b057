/*
 * Carries a shader program's name, source, shape and three numeric settings; Gson maps each field
 * to the JSON key in its @SerializedName, and toMap copies the same six values into a Map under
 * the same keys. Values are set through the setters, as the class has no getters.
 */
package com.telnevo.shaderpaper.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ShaderProgramJson {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("shader")
    @Expose
    private String shader;

    @SerializedName("shape")
    @Expose
    private String shape;
    @SerializedName("detailLevel")
    @Expose
    private double detailLevel;
    @SerializedName("timeScale")
    @Expose
    private double timeScale;
    @SerializedName("extraValue")
    @Expose
    private double extraValue;

    ShaderProgramJson() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShader(String shader) {
        this.shader = shader;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setDetailLevel(double detailLevel) {
        this.detailLevel = detailLevel;
    }

    public void setTimeScale(double timeScale) {
        this.timeScale = timeScale;
    }

    public void setExtraValue(double extraValue) {
        this.extraValue = extraValue;
    }

    /**
     * Returns a new HashMap on each call; the doubles are boxed, an unset string goes in as a null
     * value and an unset double as 0.0.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("shader", shader);
        jsonMap.put("timeScale", timeScale);
        jsonMap.put("detailLevel", detailLevel);
        jsonMap.put("name", name);
        jsonMap.put("shape", shape);
        jsonMap.put("extraValue", extraValue);
        return jsonMap;
    }

    public class ShaderProgramJsonPlaceholder {


    }
}
