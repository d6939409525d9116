/*
 * Carries a single int updateCode and relies on the default constructor.
 */
package cn.evsario.model.checkver;

public class UpdateWebAppEvent {

    public int updateCode;
}
