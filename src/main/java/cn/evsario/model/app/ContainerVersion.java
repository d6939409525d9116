/*
 * Serializable holder for a version name, version string and description.
 */
package cn.evsario.model.app;

import java.io.Serializable;

public class ContainerVersion implements Serializable {
    public String verName;
    public String ver;
    public String verDesc;
}
