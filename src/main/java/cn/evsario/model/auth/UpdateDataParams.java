/*
 * Request holder pairing a token with a data string, both set through the constructor.
 */
package cn.evsario.model.auth;

public class UpdateDataParams {

    public String token;
    public String data;


    public UpdateDataParams(String token,String data) {
        this.token = token;
        this.data = data;

    }




}
