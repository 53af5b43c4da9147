/*
 * Pairs an environment name with its web domain.
 */
package com.meltavel.huizhixin.phone.entity;

public class EnterEnvBean {
    private String envName;
    private String webDomain;

    public EnterEnvBean(String envName, String webDomain) {
        this.envName = envName;
        this.webDomain = webDomain;
    }

    public String getEnvName() {
        return envName;
    }

    public String getWebDomain() {
        return webDomain;
    }

    @Override
    public String toString() {
        // Renders envName(webDomain); for example, name test and domain host give test(host).
        return this.envName + "(" + this.webDomain + ")";
    }
}
