/*
 * Data holder for one alert message, used both by greenDAO storage and by Gson. The SerializedName
 * keys give the JSON names Gson reads and writes, and they match the table's column names. All
 * fields are boxed, so any of them can be null, including the id before the row is stored.
 */
package com.pelmetia.hunter.Clases;

import com.google.gson.annotations.SerializedName;

public class Message {

    /**
     * The keys are case-sensitive: JSON "IdMensaje" fills this field, but "idMensaje" would not.
     */
    @SerializedName("IdMensaje") private Long idMensaje;
    @SerializedName("Image")       private String image;
    @SerializedName("Background")  private Boolean background;
    /**
     * This field is what MensajeDao calls Subtitle; it is stored in the Payload column.
     */
    @SerializedName("Payload")     private String payload;
    @SerializedName("Title")       private String title;
    @SerializedName("Json")        private String json;
    @SerializedName("Tipo")        private String tipo;
    @SerializedName("Subtipo")     private String subtipo;
    @SerializedName("Timestamp")   private String timestamp;
    @SerializedName("Clicked")     private Boolean clicked;


    /**
     * Leaves every field null; used when an object is filled field by field, for example by Gson.
     */
    public Message(){}

    /**
     * The argument order matches the column order MensajeDao.readEntity passes in, id first and
     * clicked last, so reordering here means reordering there.
     */
    public Message(Long idMensaje,String image, Boolean background, String payload, String title, String json, String tipo, String subtipo, String timestamp, Boolean clicked) {
        this.idMensaje=idMensaje;
        this.image = image;
        this.background = background;
        this.payload = payload;
        this.title = title;
        this.json = json;
        this.tipo = tipo;
        this.subtipo = subtipo;
        this.timestamp = timestamp;
        this.clicked = clicked;
    }

    //Getters
    public Boolean getBackground() {
        return background;
    }

    public Boolean getClicked() {
        return clicked;
    }

    public Long getIdMensaje() {
        return idMensaje;
    }

    public String getImage() {
        return image;
    }

    public String getJson() {
        return json;
    }

    public String getSubtipo() {
        return subtipo;
    }

    public String getPayload() {
        return payload;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTipo() {
        return tipo;
    }

    public String getTitle() {
        return title;
    }

    //Setters
    public void setClicked(Boolean clicked) {
        this.clicked = clicked;
    }

    public void setIdMensaje(Long idMensaje) {
        this.idMensaje = idMensaje;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBackground(Boolean background) {
        this.background = background;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setSubtipo(String subtipo) {
        this.subtipo = subtipo;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
