/*
 * Declares no members, so it carries exactly what GZApiResult defines.
 */
package cn.evsario.model.auth;

public class UpdatePwdResult extends GZApiResult{
}
