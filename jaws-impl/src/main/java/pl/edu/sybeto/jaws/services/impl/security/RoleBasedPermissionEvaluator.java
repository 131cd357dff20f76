/*
 * Decides Spring Security permission checks on examinations, given either an examination object or
 * an id plus a type name that is resolved through the examination repository. Both paths end in
 * one rule: the caller must hold both the role the examination requires and the role the requested
 * permission requires. Lookup failures in the id path deny access instead of propagating, while an
 * unrecognised permission value still raises IllegalArgumentException.
 */
package pl.edu.sybeto.jaws.services.impl.security;

import java.io.Serializable;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jaws.services.impl.repository.ExaminationRepository;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.model.user.Role;

@Component("permissionEvaluator")
public class RoleBasedPermissionEvaluator implements PermissionEvaluator
{
    private static final Logger log = LoggerFactory.getLogger(RoleBasedPermissionEvaluator.class);

    private static final String EXAMINATION_TYPE = "pl.edu.sybeto.jaws.services.model.jaw.Examination";

    private static final String PACS_INSTANCE_TYPE = "pl.edu.sybeto.jaws.services.model.pacs.Instance";

    @Autowired
    private ExaminationRepository examinationRepository;

    @Override
    public boolean hasPermission(Authentication authentication, Object targetDomainObject, Object permission) {
	boolean result = false;

	// A null target grants access outright; a non-null target of any type other than Examination
	// is denied.
	if (targetDomainObject == null)
	{
	    result = true;
	}
	else if (targetDomainObject instanceof Examination)
	{
	    result = hasPermissionToExamination(authentication, (Examination)targetDomainObject, permission);
	}

	return result;
    }

    private boolean hasPermissionToExamination(Authentication authentication, Examination examination, Object permissionObject) {
	Permission permission = Permission.fromObject(permissionObject);
	Role requiredRole = examination.getRequiredRole();

	// Both roles must be present, e.g. WRITE on an examination requiring USER needs both the USER
	// and the EDITOR authority.
	boolean result = hasRoles(authentication, requiredRole, permission.getRequiredRole());

	if (!result)
	    log.debug("Access to examination " + examination.getId() + " forbidden for user " + authentication.getName());

	return result;
    }

    @Override
    public boolean hasPermission(Authentication authentication, Serializable targetId, String targetType, Object permission) {
	Examination examination = null;

	try
	{
	    // An unknown type name matches no case and leaves the examination null, so access is
	    // denied; a null type name makes the String switch throw NullPointerException, which is
	    // caught below.
	    switch (targetType) {
	    case EXAMINATION_TYPE:
		examination = getExamination(targetId);
		break;
	    case PACS_INSTANCE_TYPE:
		examination = getExaminationByInstancePacsId(targetId);
		break;
	    }
	}
	catch (Exception e)
	{
	    // A target id of the wrong type, which fails the casts in the lookup helpers, or a
	    // repository failure ends up here and denies access.
	    log.error("Error when checking permission for " + targetType + " " + targetId, e);
	    return false;
	}

	return examination != null && hasPermissionToExamination(authentication, examination, permission);
    }

    private Examination getExamination(Serializable targetId) {
	return examinationRepository.getOne((Long)targetId);
    }

    private Examination getExaminationByInstancePacsId(Serializable pacsId) {
	return examinationRepository.findOneByInstancePacsId((String)pacsId);
    }

    private boolean hasRoles(Authentication authentication, Role role1, Role role2)
    {
	Collection<? extends GrantedAuthority> authorities = authentication.getAuthorities();
	return authorities.contains(role1.getAuthority()) && authorities.contains(role2.getAuthority());
    }
}
