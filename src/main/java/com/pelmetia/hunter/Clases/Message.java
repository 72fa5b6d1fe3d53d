package com.pelmetia.hunter.Clases;

public class Message {

    @com.google.gson.t.c_2("IdMensaje") private Long idMensaje;
    @com.google.gson.t.c_2("Image")       private String image;
    @com.google.gson.t.c_2("Background")  private Boolean background;
    @com.google.gson.t.c_2("Payload")     private String payload;
    @com.google.gson.t.c_2("Title")       private String title;
    @com.google.gson.t.c_2("Json")        private String json;
    @com.google.gson.t.c_2("Tipo")        private String tipo;
    @com.google.gson.t.c_2("Subtipo")     private String subtipo;
    @com.google.gson.t.c_2("Timestamp")   private String timestamp;
    @com.google.gson.t.c_2("Clicked")     private Boolean clicked;


    public Message(){}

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
}
