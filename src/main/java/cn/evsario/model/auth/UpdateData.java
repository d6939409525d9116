/*
 * Plain holder pairing a url with a name, with no behavior.
 */
package cn.evsario.model.auth;

public class UpdateData {

    public String url;

    public String name;
}
