package es.norvenor.app.model;

public class User {
    private int id;
    private String email;
    private String country;
    private String token;

    public User(int id, String email, String country, String token) {
        this.id = id;
        this.email = email;
        this.country = country;
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public String getToken() {
        return token;
    }
}
