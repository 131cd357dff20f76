package pl.edu.sybeto.jaws.services.test;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import pl.edu.sybeto.jaws.services.model.EntityBean;
import pl.edu.sybeto.jaws.services.model.jaw.BoneLoss;
import pl.edu.sybeto.jaws.services.model.jaw.BoneLossDegree;
import pl.edu.sybeto.jaws.services.model.jaw.BoneLossType;
import pl.edu.sybeto.jaws.services.model.jaw.Cavity;
import pl.edu.sybeto.jaws.services.model.jaw.CavityDepth;
import pl.edu.sybeto.jaws.services.model.jaw.EndodonticFilling;
import pl.edu.sybeto.jaws.services.model.jaw.EndodonticTreatment;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.model.jaw.FocalLesion;
import pl.edu.sybeto.jaws.services.model.jaw.FocalLesionBorders;
import pl.edu.sybeto.jaws.services.model.jaw.FocalLesionCharacter;
import pl.edu.sybeto.jaws.services.model.jaw.FocalLesionDifferentiation;
import pl.edu.sybeto.jaws.services.model.jaw.FocalLesionShape;
import pl.edu.sybeto.jaws.services.model.jaw.FractureType;
import pl.edu.sybeto.jaws.services.model.jaw.FurcationType;
import pl.edu.sybeto.jaws.services.model.jaw.MarginalPeriodontitis;
import pl.edu.sybeto.jaws.services.model.jaw.Periodontitis;
import pl.edu.sybeto.jaws.services.model.jaw.PeriodontitisType;
import pl.edu.sybeto.jaws.services.model.jaw.QualityCriterion;
import pl.edu.sybeto.jaws.services.model.jaw.Tooth;
import pl.edu.sybeto.jaws.services.model.jaw.ToothNumber;
import pl.edu.sybeto.jaws.services.model.jaw.ToothSurface;
import pl.edu.sybeto.jaws.services.model.pacs.Gender;
import pl.edu.sybeto.jaws.services.model.pacs.Instance;
import pl.edu.sybeto.jaws.services.model.pacs.Modality;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.pacs.Series;
import pl.edu.sybeto.jaws.services.model.pacs.Study;

/**
 * Generates sample study/series/examination data.
 * 
 * The objects are not persisted, but are linked together in memory (for instance, a
 * created series knows about the study and patient associated with it). Every object is
 * created with unique uid, and other attributes like description.
 * 
 * The factory can be used to create multiple objects one by one, with links between them, to be used directly
 * in in-memory tests, or to create selected entities, with IDs already assigned, as if they
 * were read from the database.
 */
public class TestDataFactory {
	
	/**
	 * Cached once because values() returns a new array on every call.
	 */
	private static final Modality[] modalities = Modality.values();
	
	private static final QualityCriterion[] qualityCriteria = QualityCriterion.values();
	
	/**
	 * Instances per series made by createSeries(Study); zero or negative makes series with no
	 * instances.
	 */
	private int defaultInstancePerSeriesCount = 3;

	/**
	 * Common middle part of every UID this factory produces.
	 */
	private final String uid;

	/**
	 * Starts at 1 and advances only in uid(); ids, dates, modality and quality criterion all read
	 * the value left by the latest uid() call.
	 */
	private int counter = 1;
	
	private boolean assignDbIds = false;
	
	public TestDataFactory() {
		// The millisecond timestamp keeps UIDs from factories created at different times apart.
		this(String.valueOf(System.currentTimeMillis()));
	}
	
	/**
	 * @param assignDbIds automatically assign ids to created entities (if false it's up to the user
	 * to assign dbids)
	 */
	public TestDataFactory(boolean assignDbIds) {
		this(String.valueOf(System.currentTimeMillis()), assignDbIds);
	}
	
	/**
	 * @param uid common part of UIDs used in the created entities
	 */
	public TestDataFactory(String uid) {
		this(uid, false);
	}
	
	/**
	 * @param uid common part of UIDs used in the created entities
	 * @param assignDbIds automatically assign ids to created entities (if false it's up to the user
	 * to assign dbids)
	 */
	public TestDataFactory(String uid, boolean assignDbIds) {
		this.uid = uid;
		this.assignDbIds = assignDbIds;
	}

	public Patient createPatient() {
		// uid() must run first, since the id and birth date below read the counter it advanced.
		// With a fresh factory this gives "patient_<uid>_1", id 2 and birth date 1980-01-03.
		Patient patient = new Patient(uid("patient"));
		optionallySetDbId(patient);
		patient.setBirthDate(birthDate());
		patient.setGender(Gender.MALE);
		return patient;
	}

	public Study createStudy() {
		return createStudy(createPatient());
	}

	public Study createStudy(Patient patient) {
		// Same order as in createPatient: the id and study date come from the counter advanced
		// here.
		Study study = new Study(uid("study"));
		optionallySetDbId(study);
		study.setPatient(patient);
		study.setStudyDate(studyDate());
		return study;
	}

	public Series createSeries() {
		return createSeries(createStudy());
	}

	/**
	 * Create series with examination (RTG structure) and instances (three for every series by default)
	 */
	public Series createSeries(Study study) {
		// uid() comes first, then id, modality and date from the advanced counter; each instance
		// advances it further before the examination is made.
		Series series = new Series(uid("series"));
		optionallySetDbId(series);
		series.setStudy(study);
		series.setModality(modality());
		series.setSeriesDate(seriesDate());
		// Examination date mirrors the series date.
		series.setExaminationDate(series.getSeriesDate());
		createInstancesForSeries(series, defaultInstancePerSeriesCount);
		createExamination(series);
		return series;
	}
	
	/**
	 * Create series sharing one patient. 
	 * 
	 * @param studyCount number of studies created for the patient
	 * @param seriesPerStudy number of series created in every study
	 */
	public List<Series> createSeriesOfSinglePatient(int studyCount, int seriesPerStudy) {
		Patient patient = createPatient();
		// A negative product makes ArrayList throw IllegalArgumentException; zero counts still
		// create a patient and return an empty list.
		List<Series> result = new ArrayList<Series>(studyCount * seriesPerStudy);
		for (int i = 0; i < studyCount; i++) {
			Study study = createStudy(patient);
			for (int j = 0; j < seriesPerStudy; j++) {
				result.add(createSeries(study));
			}
		}
		return result;
	}
	
	/**
	 * Create series of a single patient and return only their examinations.
	 * 
	 * @return examinations
	 */
	public List<Examination> createExaminationsOfSinglePatient(int studyCount, int seriesPerStudy) {
		return createSeriesOfSinglePatient(studyCount, seriesPerStudy).stream()
				.map(s -> s.getExamination()).collect(Collectors.toList());
	}
	
	public void clearDatabaseIds(Series series) {
		// Clears ids of the series, its instances, its study and the study's patient; the
		// examination keeps its id.
		series.setId(null);
		series.getInstances().forEach(i -> i.setId(null));
		series.getStudy().setId(null);
		series.getStudy().getPatient().setId(null);
	}
	
	/**
	 * Create instance and register it with the provided series.
	 */
	public Instance createInstanceForSeries(Series series) {
		// Unlike instances built by createSeries, this one gets no index and no database id.
		Instance instance = new Instance(uid("instance"));
		series.addInstance(instance);
		return instance;
	}
	
	private void createInstancesForSeries(Series series, int count) {
		for (int i = 0; i < count; i++) {
			Instance instance = new Instance(uid("instance"));
			// Index follows creation order, from 0 to count - 1.
			instance.setIndex( i );
			series.addInstance(instance);
		}
	}
	
	/**
	 * Create examination with sample results for a newly created series.
	 */
	public Examination createExamination() {
		return createSeries().getExamination();
	}

	public Examination createExamination(Series series) {
		Examination examination = new Examination();
		// No uid() call precedes this, so the id is whatever counter value the last uid() call
		// left.
		optionallySetDbId(examination);
		examination.setQualityCriterion(qualityCriterion());
		examination.setDescription("description for " + series.getPacsId());
		examination.setFocalLesionDescription("focal lesion description for " + series.getPacsId());
		examination.setFractureDescription("fracture description for " + series.getPacsId());
		
		// radix relicta, bone loss, one focal lesion, cavity
		Tooth tooth = examination.getOrCreateTooth(ToothNumber.TOOTH_47);
		tooth.setRadixRelicta(true);
		// Tooth 47 gets a newly built MarginalPeriodontitis; the helpers edit the one a tooth
		// already holds.
		MarginalPeriodontitis mp = new MarginalPeriodontitis();
		BoneLoss bl = createBoneLoss(BoneLossType.HORIZONTAL, BoneLossDegree.DEGREE_1);
		mp.setBoneLoss(bl);
		tooth.setMarginalPeriodontitis(mp);
	
		FocalLesion fl = new FocalLesion();
		fl.setFocalLesion(true);
		fl.setCharacter(FocalLesionCharacter.OSTEOLYSIS);
		fl.setShape(FocalLesionShape.AMORPHOUS);
		fl.setBorders(FocalLesionBorders.PROPER);
		fl.setDifferentiation(FocalLesionDifferentiation.BENIGN);
		// The String constructor keeps exactly 0.1, with no binary fraction as a double literal
		// would give.
		fl.setDepth(new BigDecimal("0.1"));
		tooth.setFocalLesion(fl);
		
		Cavity cavity = new Cavity();
		cavity.setCavity(true);
		cavity.setDepth(CavityDepth.E1);
		cavity.setSurfaces(EnumSet.of(ToothSurface.RIGHT, ToothSurface.MIDDLE));
		tooth.setCavity(cavity);
		
		// missing, treated and overfilled
		Tooth tooth48 = examination.getOrCreateTooth(ToothNumber.TOOTH_48);
		tooth48.setMissing(true);
		EndodonticTreatment et = new EndodonticTreatment();
		et.setTreatment(true);
		et.setFilling(EndodonticFilling.OVERFILLED);
		tooth48.setEndodonticTreatment(et);

		// periodontitis
		addPeriodontitisTeeth(examination);		
		
		// marginal periodontitis
		addMarginalPeriodontitisTeeth(examination);
		
		// fracture
		Tooth tooth21 = examination.getOrCreateTooth(ToothNumber.TOOTH_21);
		// getFracture() is used without a null check, so a tooth here already carries a fracture
		// object.
		tooth21.getFracture().setFracture(true);
		tooth21.getFracture().setType(FractureType.E2);
		
		// Tooth 23 also receives cyst periodontitis and marginal periodontitis in the helpers, so
		// it ends up with several findings.
		Tooth tooth23 = examination.getOrCreateTooth(ToothNumber.TOOTH_23);
		tooth23.getFracture().setFracture(true);
		tooth23.getFracture().setDescription("fracture description");
		FocalLesion fl23 = new FocalLesion();
		fl23.setFocalLesion(true);
		fl23.setCharacter(FocalLesionCharacter.MIXED);
		fl23.setShape(FocalLesionShape.OVAL);
		fl23.setBorders(FocalLesionBorders.OSTEOSCLEROTIC);
		fl23.setDifferentiation(FocalLesionDifferentiation.CYST);
		fl23.setRadius(new BigDecimal("3"));
		tooth23.setFocalLesion(fl23);
		
		// link the examination with series from which it was read
		examination.setSeries(series);
		return examination;
	}

	/**
	 * Sets marginal periodontitis on teeth 18, 22, 23 and 36 with varied tartar, overhanging
	 * filling, bone loss and furcation; tooth 36 gets no furcation.
	 */
	private void addMarginalPeriodontitisTeeth(Examination examination) {
		Tooth tooth18 = examination.getOrCreateTooth(ToothNumber.TOOTH_18);
		MarginalPeriodontitis margPerio18 = tooth18.getMarginalPeriodontitis();
		margPerio18.setMarginalPeriodontitis(true);
		margPerio18.setTartar(true);
		margPerio18.setOverhangingFilling(true);
		BoneLoss boneLoss18 = createBoneLoss(BoneLossType.MIXED, BoneLossDegree.DEGREE_1);
		margPerio18.setBoneLoss(boneLoss18);
		margPerio18.setFurcation(FurcationType.F2);
		
		Tooth tooth22 = examination.getOrCreateTooth(ToothNumber.TOOTH_22);
		MarginalPeriodontitis margPerio22 = tooth22.getMarginalPeriodontitis();
		margPerio22.setMarginalPeriodontitis(true);
		margPerio22.setTartar(true);
		BoneLoss boneLoss22 = createBoneLoss(BoneLossType.HORIZONTAL, BoneLossDegree.DEGREE_2);
		margPerio22.setBoneLoss(boneLoss22);
		margPerio22.setFurcation(FurcationType.F1);
		
		Tooth tooth23 = examination.getOrCreateTooth(ToothNumber.TOOTH_23);
		MarginalPeriodontitis margPerio23 = tooth23.getMarginalPeriodontitis();
		margPerio23.setMarginalPeriodontitis(true);
		margPerio23.setOverhangingFilling(true);
		BoneLoss boneLoss23 = createBoneLoss(BoneLossType.VERTICAL, BoneLossDegree.DEGREE_1);
		margPerio23.setBoneLoss(boneLoss23);
		margPerio23.setFurcation(FurcationType.F3);
		
		Tooth tooth36 = examination.getOrCreateTooth(ToothNumber.TOOTH_36);
		MarginalPeriodontitis margPerio36 = tooth36.getMarginalPeriodontitis();
		margPerio36.setMarginalPeriodontitis(true);
		margPerio36.setOverhangingFilling(true);
		BoneLoss boneLoss36 = createBoneLoss(BoneLossType.HORIZONTAL, BoneLossDegree.DEGREE_3);
		margPerio36.setBoneLoss(boneLoss36);
	}

	/**
	 * Every bone loss built here is flagged as present.
	 */
	private BoneLoss createBoneLoss(BoneLossType type, BoneLossDegree degree) {
		BoneLoss boneLoss = new BoneLoss();
		boneLoss.setBoneLoss(true);
		boneLoss.setType(type);
		boneLoss.setDegree(degree);
		return boneLoss;
	}

	/**
	 * One tooth per periodontitis type; OTHER is used twice, each with a free-text description.
	 */
	private void addPeriodontitisTeeth(Examination examination) {
		Tooth tooth15 = examination.getOrCreateTooth(ToothNumber.TOOTH_15);
		addToothPeriodontitis(tooth15, PeriodontitisType.OSTEOSCLEROSIS);

		Tooth tooth11 = examination.getOrCreateTooth(ToothNumber.TOOTH_11);
		addToothPeriodontitis(tooth11, PeriodontitisType.GRANULOMA);

		Tooth tooth23 = examination.getOrCreateTooth(ToothNumber.TOOTH_23);
		addToothPeriodontitis(tooth23, PeriodontitisType.CYST);

		Tooth tooth37 = examination.getOrCreateTooth(ToothNumber.TOOTH_37);
		addToothPeriodontitis(tooth37, PeriodontitisType.OSTEOLYSIS);

		Tooth tooth44 = examination.getOrCreateTooth(ToothNumber.TOOTH_44);
		addToothPeriodontitis(tooth44, PeriodontitisType.MIXED_FOCAL);
		
		Tooth tooth45 = examination.getOrCreateTooth(ToothNumber.TOOTH_45);
		addToothPeriodontitis(tooth45, PeriodontitisType.OTHER).setDescription("inny opis zapalenia");
		
		Tooth tooth46 = examination.getOrCreateTooth(ToothNumber.TOOTH_46);
		addToothPeriodontitis(tooth46, PeriodontitisType.OTHER)
				.setDescription("ogn. osteoskl. - k. dystalny, ogn. mieszane - k. mezjalny");
	}
	
	/**
	 * Replaces any periodontitis already on the tooth; returned so the caller can add a
	 * description.
	 */
	private Periodontitis addToothPeriodontitis(Tooth tooth, PeriodontitisType type) {
		Periodontitis period = new Periodontitis();
		period.setPeriodontitis(true);
		period.setType(type);
		tooth.setPeriodontitis(period);
		return period;
	}

	public int getDefaultInstancePerSeriesCount() {
		return defaultInstancePerSeriesCount;
	}

	/**
	 * Change how many instances are included in a newly created series 
	 * 
	 * @param defaultInstancePerSeriesCount new count 
	 */
	public void setDefaultInstancePerSeriesCount(int defaultInstancePerSeriesCount) {
		this.defaultInstancePerSeriesCount = defaultInstancePerSeriesCount;
	}
	
	

	private String uid(String type) {
		// Post-increment returns the current number and then advances, so every call within one
		// factory yields a distinct UID.
		return type + "_" + uid + "_" + counter++;
	}

	private Modality modality() {
		// Cycles through modalities as the counter grows; with 4 values and counter 6 the index is
		// 2.
		return modalities[counter % modalities.length];
	}
	
	private QualityCriterion qualityCriterion() {
		return qualityCriteria[counter % qualityCriteria.length];
	}
	
	private LocalDate birthDate() {
		// Offset by the counter in days, so successive patients get different birth dates.
		return LocalDate.of(1980, Month.JANUARY, 1).plusDays(counter);
	}
	
	private LocalDateTime seriesDate() {
		// Series dates start one year before study dates.
		return LocalDateTime.of(2010, Month.JANUARY, 1, 12, 0).plusDays(counter);
	}
	
	private LocalDateTime studyDate() {
		return LocalDateTime.of(2011, Month.JANUARY, 1, 12, 0).plusDays(counter);
	}

	/**
	 * Assign the current counter value as DB ID, if automatic id assignment is enabled.
	 */
	private void optionallySetDbId(EntityBean entity) {
		if (assignDbIds) {
			// Ids share the counter sequence with UIDs, so they keep growing across all entity
			// types.
			entity.setId((long)counter);
		}
	}

}
